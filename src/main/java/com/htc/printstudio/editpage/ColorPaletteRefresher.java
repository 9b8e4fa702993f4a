/*
 * Runs on the main thread to redraw the color grid after the loader has filled another swatch.
 */
package com.htc.printstudio.editpage;

class ColorPaletteRefresher implements Runnable {
    final ColorPaletteLoader loader;

    ColorPaletteRefresher(ColorPaletteLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.adapter.notifyDataSetChanged();
    }
}
