/*
 * Holds a grid cell's swatch view in the cell's tag so ColorPaletteAdapter can reuse it.
 */
package com.htc.printstudio.printoptions;

import com.htc.printstudio.widget.ColorPaletteImageView;

class ColorViewHolder {
   ColorPaletteImageView colorImage;
   final ColorPaletteAdapter owner;

   ColorViewHolder(ColorPaletteAdapter o) {
      owner = o;
   }
}
