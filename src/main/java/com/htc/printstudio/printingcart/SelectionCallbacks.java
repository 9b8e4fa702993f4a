/*
 * Tracks selected list positions by index and removes the chosen products; CartAdapter and
 * DeleteButtonListener read and change it.
 */
package com.htc.printstudio.printingcart;

import com.htc.printstudio.datamodel.Product;

import java.util.List;

public interface SelectionCallbacks 
{
    boolean addSeleted(int position);
    boolean removeSeleted(int position);
    boolean containsSeleted(int position);
    void clearSeleted();
    int getSeletedCount();
    void removeProduct(List<Product> products);
}
