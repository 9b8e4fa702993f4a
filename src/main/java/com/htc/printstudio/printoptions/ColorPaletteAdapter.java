/*
 * Supplies the palette swatch grid. getView shows a palette's solid color if one was loaded,
 * otherwise its texture bitmap, otherwise an empty swatch. updatePalettes swaps in a new
 * ColorOption array and starts a BitmapLoaderTask thread that fills textureBitmaps and colors,
 * which getView reads by position on the UI thread. Until that thread finishes, positions beyond
 * the lists' current sizes show an empty swatch.
 */
package com.htc.printstudio.printoptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.widget.ColorPaletteImageView;

import java.util.ArrayList;

public class ColorPaletteAdapter extends BaseAdapter {
   @SuppressWarnings("unused")
private LayoutInflater inflater;
   Context context;
   
   // data
   ColorOption[] palettes;
   /**
    * Indexed in step with palettes; BitmapLoaderTask sets or appends one entry per palette.
    */
   ArrayList<Bitmap> textureBitmaps = new ArrayList<Bitmap>(8);
   ArrayList<Integer> colors = new ArrayList<Integer>(8);
   private Thread loaderThread;
   FragmentStateProvider stateChecker;
   
   public ColorPaletteAdapter(Context context, ColorOption[] palettes, FragmentStateProvider stateChecker) {
      inflater = LayoutInflater.from(context);
      this.context = context;
      this.palettes = palettes;
      this.stateChecker = stateChecker;
   }
   
   @Override
   public int getCount() {
      return palettes != null ? palettes.length : 0;
   }
   
   @Override
   public Object getItem(int position) {
      return palettes != null ? palettes[position] : null;
   }
   
   @Override
   public long getItemId(int position) {
      return position;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ColorViewHolder holder;
      if (convertView == null){
         holder = new ColorViewHolder(this);
         convertView = inflater.inflate(R.layout.specific_print_options_grid_item, null);
         holder.colorImage = (ColorPaletteImageView)convertView.findViewById(R.id.color_image);;
         convertView.setTag(holder);;
      } else {
         holder = (ColorViewHolder)convertView.getTag();
      }
      
      if (palettes != null) {
         if ((colors.size() > 0) && (position < colors.size()) && (colors.get(position) != null)) {
            holder.colorImage.setColor(colors.get(position));
         } else if ((textureBitmaps.size() > 0) && (position < textureBitmaps.size()) && (textureBitmaps.get(position) != null)) {
            holder.colorImage.setTextureImage(textureBitmaps.get(position));
         } else {
            // Both are reset because a recycled convertView may still show another position's
            // swatch.
            holder.colorImage.setTextureImage((Bitmap)null);
            holder.colorImage.setColor(null);
         }
      }
      return convertView;
   }
   
   public void updatePalettes(ColorOption[] p) {
      palettes = p;
      startLoadingBitmaps();
   }
   
   // bitmap loader
   private void startLoadingBitmaps() {
      if ((palettes != null) && (palettes.length > 0) && (context != null)) {
         // An earlier loader is interrupted and returns at its next check. The new thread cannot
         // start writing until the old one releases templateLock.
         if ((loaderThread != null) && !loaderThread.isInterrupted()) {
            loaderThread.interrupt();
         }
         loaderThread = new Thread(new BitmapLoaderTask(this));
         loaderThread.start();
      }
   }
}
