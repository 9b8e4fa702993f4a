/*
 * Exercises the photo product editor end to end under Robolectric with native graphics. A local
 * content provider serves the device's image library, and helpers open the editor, press its
 * action-bar button, pick grid cells, tap blocks and read the dialog that is showing. Each test
 * starts with an empty cart and three full-size photos, creates a project for a catalogue number,
 * and walks it through editing, the warning dialogs, the finalize screen and the cart. Loading and
 * previews run on AsyncTask threads, so every step ends by idling until those threads settle.
 */
package com.htc.printstudio.editpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.htc.printstudio.R;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.base.HtcAlertDialogFragment;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.printingcart.PrintingCartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A fixed 360×640 dp xhdpi screen keeps block positions and grid cells at known sizes, and native
 * graphics mode gives bitmaps real pixels whose colours can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditPageActivityTest {

    /** The device's photos: MediaStore's images table and the JPEG files its rows point at. */
    public static class Media extends ContentProvider {
        /**
         * One array per photo, with the columns in the order _id, mime_type, width, height,
         * datetaken, _data; a photo's list index is its id minus one.
         */
        final List<Object[]> rows = new ArrayList<>();

        /**
         * Writes a solid-colour JPEG into the cache directory and registers it; for example, the
         * third call makes IMG_3.jpg with id 3 and datetaken 3000 and returns the external images
         * URI ending in /3.
         */
        Uri add(int width, int height, int color) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            File file = new File(getContext().getCacheDir(), "IMG_" + (rows.size() + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            long id = rows.size() + 1;
            rows.add(new Object[] {id, "image/jpeg", width, height, id * 1000, file.getPath()});
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> columns = Arrays.asList("_id", "mime_type", "width", "height", "datetaken", "_data");
            // Columns come back in the caller's projection order, and each is looked up by name in
            // the fixed column list.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // Selection arguments are matched only against the id, so a row is returned when
                // its id is among them; with no arguments every row is returned, and the sort
                // order is not applied.
                if (args == null || Arrays.asList(args).contains(String.valueOf(row[0]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row[columns.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The URI's last segment is the id, so /2 opens the file of rows.get(1); a
                // non-numeric or unknown id ends in the catch and returns null.
                Object[] row = rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
                return ParcelFileDescriptor.open(new File((String) row[5]), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                return null;
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private Media media;
    private final ArrayList<Uri> photos = new ArrayList<>();
    private EditPageActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the activity's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the CartManager singleton gives each test an empty cart instead of one left
        // over from an earlier test.
        ReflectionHelpers.setStaticField(CartManager.class, "instance", null);
        // Registered under the authority media, the provider answers MediaStore's image URIs.
        media = Robolectric.setupContentProvider(Media.class, "media");
        // Three tall 1200×1900 photos in red, blue and green; tests that need a fourth photo or a
        // small one add it before calling create.
        photos.add(media.add(1200, 1900, Color.RED));
        photos.add(media.add(1200, 1900, Color.BLUE));
        photos.add(media.add(1200, 1900, Color.GREEN));
    }

    /** The loading and preview tasks run on their own threads and post back to the main looper. */
    private static void idle() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs at least 40 rounds of about 20 ms each, and more while the AsyncTask pool still has
        // active threads, up to 400 rounds (about 8 s).
        for (int i = 0; i < 40 || (tasks.getActiveCount() > 0 && i < 400); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void open(Intent intent) throws Exception {
        // setClass lets callers pass an intent built elsewhere, such as the cart's edit intent,
        // and still launch this activity.
        activity = Robolectric.buildActivity(EditPageActivity.class, intent.setClass(app, EditPageActivity.class)).setup().get();
        idle();
    }

    private void create(int catalog) throws Exception {
        // The catalogue number picks the product template, and the photo list is handed over as
        // EXTRA_STREAM.
        open(new Intent().putExtra("PRINT_TEMPLATE_TYPE_KEY", catalog).putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
    }

    /** The action bar's button: edit, next page, done, add to cart. */
    private void next() throws Exception {
        activity.findViewById(R.id.actionbar_right_button_touch_area).performClick();
        idle();
    }

    private PhotoEditFragment editor() throws Exception {
        next();
        // The editor appears after the first press of the action-bar button and is found by its
        // tag.
        return (PhotoEditFragment) activity.getFragmentManager().findFragmentByTag("EDITING_PHOTO_FRAGMENT");
    }

    /** The dialog showing, as HtcAlertDialogFragment's catalogue numbers it. */
    private int dialog() {
        HtcAlertDialogFragment dialog = (HtcAlertDialogFragment) activity.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG);
        // Returns 0 when no alert is showing; otherwise it returns the dialog's type id from its
        // arguments, which tests compare with R.id values.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()
                ? dialog.getArguments().getInt("ALERT_DIALOG_TYPE_KEY") : 0;
    }

    private static void positive() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        // A depth-first search that returns the first GridView found, or null when the subtree has
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static void click(GridView grid, int position) throws Exception {
        // Clicks the visible child at that position, so the cell must be laid out on screen.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }

    private static void tap(ViewGroup page, View block) throws Exception {
        long time = SystemClock.uptimeMillis();
        // The block's centre in its parent's coordinates, which match page's coordinates when the
        // block sits directly inside page.
        float x = block.getLeft() + block.getWidth() / 2f, y = block.getTop() + block.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the page sees a short tap rather
        // than a move.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean shows(ImageView image, int color) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Samples every fourth pixel in each direction and succeeds on the first one close enough;
        // for a pixel (250, 10, 5) against pure red the distance is 5 + 10 + 5 = 20, under the
        // limit of 30 that allows for JPEG error.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 30) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void createPlacesThePhotosAndRendersThePages() throws Exception {
        create(0);
        String folder = activity.getPersonalizedProductPage().getBaseDir();
        // Each of the three photos is copied into the project folder, and each block points at its
        // copy.
        for (String block : new String[] {"ImageBlock1", "ImageBlock2", "ImageBlock3"}) {
            Uri copy = activity.getBlockImage("Front", block);
            assertTrue(copy.getPath().startsWith(folder));
            assertTrue(new File(copy.getPath()).exists());
        }
        // With only three photos, the fourth block stays empty.
        assertNull(activity.getBlockImage("Front", "ImageBlock4"));
        View screen = activity.getWindow().getDecorView();
        ImageView front = screen.findViewWithTag("PreviewImage1");
        // The first preview must show all three colours, so each photo was drawn onto it.
        assertTrue(shows(front, Color.RED) && shows(front, Color.BLUE) && shows(front, Color.GREEN));
        assertNotNull(((ImageView) screen.findViewWithTag("PreviewImage2")).getDrawable());
    }

    @Test
    public void editPagesPickAPhotoAndAddToCart() throws Exception {
        create(0);
        assertEquals("ImageBlock1", editor().currentPageLayout.getEditingElement().getView().getTag());
        // The grid's first cell is expected to hold the third photo, the one with the latest
        // datetaken value (3000).
        click(grid(activity.findViewById(R.id.dragView)), 0);
        assertEquals(photos.get(2), activity.getImageBlockInfo("Front", "ImageBlock1").getUri());
        next();
        assertEquals("Back", activity.getCurrentPage());
        next();
        // The Back page still has an unfilled photo box, so leaving it raises that warning;
        // accepting it moves on to finalizing.
        assertEquals(R.id.alertdialog_id_empty_photo_box, dialog());
        positive();
        FinalizeProjectFragment finalize = (FinalizeProjectFragment) activity.getFragmentManager().findFragmentByTag("FINALIZE_PROJECT_FRAGMENT");
        // The selector's first child holds the colour swatches, and index 1 is the second cover
        // colour.
        ViewGroup colors = (ViewGroup) ((ViewGroup) finalize.getView().findViewById(R.id.color_type_selector)).getChildAt(0);
        colors.getChildAt(1).performClick();
        idle();
        ColorOption cover = (ColorOption) finalize.colorAdapter.getItem(1);
        assertEquals(cover, activity.getCurProductTemplateBackground());
        next();
        List<Product> cart = CartManager.getInstance(app).getItems();
        assertEquals(1, cart.size());
        assertEquals(cover.getName(), cart.get(0).getProductData().getSelectedCover().getName());
        // Adding to the cart opens the cart screen for a result with request code 77.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PrintingCartActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(77, opened.requestCode);
    }

    @Test
    public void changeLayoutAddPhotosZoomAndEditWithoutThePhotoEditor() throws Exception {
        create(2);
        PhotoEditFragment editor = editor();
        // This catalogue shows the printable-languages notice when editing begins, and the notice
        // is dismissed before the pickers are used.
        assertEquals(R.id.alertdialog_id_printable_languages, dialog());
        ShadowDialog.getLatestDialog().dismiss();
        PhotoPickerTabFragment tabs = (PhotoPickerTabFragment) activity.getFragmentManager().findFragmentByTag("Pager");
        tabs.b().setCurrentItem(1);
        idle();
        // In the layout tab, cell 1 selects Layout2, whose ImageBlock8 must then exist in the
        // editor.
        click(grid(tabs.getChildFragmentManager().findFragmentByTag("LAYOUT_PICKER_FRAGMENT").getView()), 1);
        assertEquals("Layout2", activity.getSelectedLayoutId());
        assertNotNull(editor.editLayout.findViewWithTag("ImageBlock8"));
        tabs.b().setCurrentItem(0);
        idle();
        GridView photoGrid = grid(tabs.getChildFragmentManager().findFragmentByTag("PHOTO_PICKER_FRAGMENT").getView());
        // The last cell of the photo grid opens the system picker instead of placing a photo.
        click(photoGrid, photoGrid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // A 1500×1500 magenta photo is added to the provider and returned as the picker's result,
        // which brings the collection to four.
        Uri added = media.add(1500, 1500, Color.MAGENTA);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(added))));
        idle();
        assertEquals(4, activity.getImageCollection().size());
        // Five cells: the four photos plus the cell that opens the picker.
        assertEquals(5, photoGrid.getAdapter().getCount());

        // no app answers the photo editor's intent: the tap on the selected photo ends there
        shadowOf(app).checkActivities(true);
        View block = editor.currentPageLayout.findViewWithTag("ImageBlock1");
        // The first tap selects the block's photo, and the second taps the photo that is already
        // selected.
        tap(editor.currentPageLayout, block);
        tap(editor.currentPageLayout, block);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(PhotoEditFragment.shouldShowQuickTips(activity));

        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // A two-finger spread: the fingers start 400 px apart at x 300 and 700, and each step
        // moves both 30 px outward, so at step 10 they sit at 0 and 1000, 1000 px apart, or two
        // and a half times the starting distance.
        for (int step = 0; step <= 10; step++) {
            coords[0].x = 300 - 30 * step;
            coords[1].x = 700 + 30 * step;
            // Step 0 adds the second finger as pointer index 1, placed in the action's index bits
            // (shift 8); later steps are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << 8) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // A gesture must begin with a single-pointer ACTION_DOWN before the second finger
                // can go down.
                editor.verticalScrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            editor.verticalScrollView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The spread must zoom the edit layout past 1.2 times its size.
        assertTrue(editor.editLayout.getScaleX() > 1.2f);
    }

    @Test
    public void productSavedWithoutPhotosChangesLayout() throws Exception {
        // an accordion card kept with no photos, as the cart stores and reads it back
        Product product = new Product(TemplateFactory.createTemplate(2), new ArrayList<Uri>());
        product.reload();
        PersonalizedProductPage saved = PersonalizedProductPage.fromJson(product.getProductData().toString(),
                product.getProductData().getPhotoUriList());
        // Layout index 1 is Layout2, and choosing it must work when there are no photos to place.
        saved.selectLayout(1);
        assertEquals("Layout2", saved.getLayoutId());
    }

    @Test
    public void coverPatternMatchesItsPreview() throws Exception {
        // pink's front preview is number 10 and coral's number 3; their patterns carry the same numbers
        Catalog card = TemplateFactory.createTemplate(4);
        // Cover indices 2 and 5 are first checked by name, so the pairs below refer to the
        // intended covers.
        ColorOption[] covers = card.getColors();
        assertEquals("Cover6", covers[2].getName());
        assertEquals("Cover7", covers[5].getName());
        int[][] coverAndPattern = {{2, R.drawable.print_accordion_card_pattern_10}, {5, R.drawable.print_accordion_card_pattern_03}};
        for (int[] pair : coverAndPattern) {
            // sameAs compares dimensions, configuration and every pixel, so the front background
            // drawn for the cover must equal the pattern drawable exactly.
            Bitmap shown = ((BitmapDrawable) card.getDrawable(app.getResources(), "Front", "Background1", covers[pair[0]])).getBitmap();
            assertTrue(shown.sameAs(((BitmapDrawable) app.getResources().getDrawable(pair[1])).getBitmap()));
        }
    }

    /** An HTC photo card: Outside has three photo boxes, Inside two texts and a photo box. */
    private EditText insideText() throws Exception {
        create(3);
        editor();
        next();
        return ((PhotoEditFragment) activity.getFragmentManager().findFragmentByTag("EDITING_PHOTO_FRAGMENT"))
                .currentPageLayout.findViewWithTag("InputBlock1");
    }

    @Test
    public void emojiCannotBePrinted() throws Exception {
        // A fourth photo fills Inside's photo box as well, which leaves only the text for the
        // check.
        photos.add(media.add(2000, 1500, Color.YELLOW));
        // The escape is a surrogate pair that forms one emoji, which the next press must refuse.
        insideText().setText("Hi \uD83D\uDE00");
        next();
        assertEquals(R.id.alertdialog_id_emojis_not_printable, dialog());
    }

    @Test
    public void unchangedTextAsksBeforeFinalizing() throws Exception {
        photos.add(media.add(2000, 1500, Color.YELLOW));
        insideText();
        next();
        // The text block still holds its template text, so finalizing asks first; accepting goes
        // on to the finalize screen.
        assertEquals(R.id.alertdialog_id_empty_text_not_changed, dialog());
        positive();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("FINALIZE_PROJECT_FRAGMENT"));
    }

    @Test
    public void emptyPhotoBoxAsksBeforeFinalizing() throws Exception {
        // Without a fourth photo, Inside's photo box stays empty, so both warnings come in one
        // dialog.
        EditText text = insideText();
        next();
        assertEquals(R.id.alertdialog_id_empty_text_not_changed_and_empty_photo_box, dialog());
        ShadowDialog.getLatestDialog().dismiss();
        // Typing text removes one cause; the next press stores the message and warns only about
        // the empty photo box.
        text.setText("Hello");
        idle();
        next();
        assertEquals("Hello", activity.getBlockMessage("Inside", "InputBlock1"));
        assertEquals(R.id.alertdialog_id_empty_photo_box, dialog());
    }

    @Test
    public void lowResolutionPhotoAsksBeforeItIsPlaced() throws Exception {
        Uri small = media.add(300, 300, Color.YELLOW);
        photos.add(small);
        create(3);
        editor();
        // A 300×300 photo among the auto-placed ones brings up the low-resolution warning as soon
        // as editing starts.
        assertEquals(R.id.alertdialog_id_photo_low_resoultion_after_auto_placed, dialog());
        positive();
        // Picking grid cell 0, the small photo with the latest datetaken value, warns again, and
        // accepting places it in ImageBlock1.
        click(grid(activity.findViewById(R.id.dragView)), 0);
        assertEquals(R.id.alertdialog_id_photo_low_resoultion, dialog());
        positive();
        assertEquals(small, activity.getImageBlockInfo("Outside", "ImageBlock1").getUri());
    }

    @Test
    public void cancelDropsTheProductAndReeditRestoresASavedOne() throws Exception {
        create(0);
        String folder = activity.getPersonalizedProductPage().getBaseDir();
        editor();
        ((ViewGroup) activity.getActionBar().getCustomView()).getChildAt(0).performClick();
        idle();
        positive();
        // the trashcan's folders are removed on the cleanup thread
        for (int i = 0; i < 500 && new File(folder).exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertFalse(new File(folder).exists());

        // A saved HTC photo card with its inside text set is put into the cart, as a user would
        // have left it.
        Product product = new Product(TemplateFactory.createTemplate(3), photos);
        product.reload();
        product.getProductData().setBlockText("Inside", "InputBlock1", Arrays.<CharSequence>asList("Hello"));
        CartManager.getInstance(app).addProject(product);
        // the Edit button of the product's row in the cart
        PrintingCartActivity cart = Robolectric.buildActivity(PrintingCartActivity.class).setup().get();
        idle();
        ((ViewGroup) cart.findViewById(R.id.listview_layout)).findViewWithTag(0).findViewById(R.id.edit_btn).performClick();
        open(shadowOf(cart).getNextStartedActivity());
        assertEquals(photos.get(0), activity.getImageBlockInfo("Outside", "ImageBlock1").getUri());
        next();
        EditText text = ((PhotoEditFragment) activity.getFragmentManager().findFragmentByTag("EDITING_PHOTO_FRAGMENT"))
                .currentPageLayout.findViewWithTag("InputBlock1");
        // The restored project keeps its saved text on the Inside page.
        assertEquals("Hello", text.getText().toString());
    }
}
