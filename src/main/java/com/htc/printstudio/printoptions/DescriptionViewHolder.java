/*
 * Tag for a recycled description row, holding only the owning adapter.
 */
package com.htc.printstudio.printoptions;

class DescriptionViewHolder
{
    final PrintOptionsAdapter adapter;
    DescriptionViewHolder(PrintOptionsAdapter adapter)
    {
        this.adapter = adapter;
    }
}
