/*
 * Package-private receiver of EmptyTextWatcher's empty and non-empty transition notifications.
 */
package com.htc.printstudio.printingcart.order;

interface EmptyTextListener {
    void onTextNotEmpty();

    void onTextEmpty();
}
