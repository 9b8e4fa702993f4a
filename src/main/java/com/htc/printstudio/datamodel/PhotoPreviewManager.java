/*
 * Holds the user's chosen photos and builds a one-page print preview from them. addPhotos looks up
 * media details for new URIs, sorts the batch newest first, appends items not already present, and
 * then copies any photo under the album data directory into a temp folder. loadPreview either
 * returns the cached previewPages or asks PreviewGenerator for new ones, passing
 * PreviewDataProvider as the source. The generator then calls back into buildPreviewJson, which
 * fills a randomly chosen template with photo URIs. PreviewCallbackWrapper writes the results back
 * into previewPages and changed under lock, and setChanged bumps pathHash so that only a matching
 * request clears changed.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.bitmap.OrderProvider;
import com.htc.printstudio.bitmap.PreviewGenerator;
import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.bitmap.PreviewListener;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.TemplateConfigLoader;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.MediaInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreviewManager{
    /**
     * pickLayout picks one of these template ids; for example, a random value of 7 gives 7 % 3 =
     * 1, which selects template 5.
     */
    private static final int[] TEMPLATE_IDS = {3, 5, 6};
    /**
     * Read by buildPreviewJson (only its first four entries) and by PreviewDataProvider for the
     * order id; addPhotos does not touch this list.
     */
    List<Uri>photoUris;
    protected List<ImageItem> photos;
    /**
     * Filled only on the first buildPreviewJson call and reused after that while it stays
     * non-null, so later changes to photoUris are not picked up.
     */
    protected List<ImageItem> photoItems;
    protected String baseDir;

    /**
     * Counter that setChanged increments; it is sent as the request id, and a callback clears
     * changed only when its id still equals this value.
     */
    int pathHash;
    /**
     * When true, loadPreviewPage requests new pages even if previewPages is cached.
     */
    protected boolean changed;
    protected PreviewImage[] previewPages;

    private OrderProvider previewSource;
    /**
     * Guards previewPages and changed between clearPreviewPages and the wrapper's callbacks.
     */
    Object lock = new Object();

    PhotoPreviewManager(){
        this.previewSource = new PreviewDataProvider(this);
        photos = new ArrayList<ImageItem>();
    }

    public List<ImageItem> getPhotos(){
        return photos;
    }

    /**
     * Duplicates are found with equals against every existing item, so adding the same URI twice
     * keeps only the first item.
     */
    public void addPhotos(List<Uri> uris){
        if(photos == null){
            photos = new ArrayList<ImageItem>();
        }
        List<ImageItem> tempItems = MediaInfoUtil.queryMediaInfo(PrintApplication.getAppContext(), uris);
        if(tempItems != null) {
            // Orders the new batch by date taken, newest first, before appending.
            Collections.sort(tempItems, new DateAscComparator(this));
            for(ImageItem item : tempItems){
                boolean needAdd = true;
                for(ImageItem has : photos){
                    if(item.equals(has)) {
                        //Do not add again
                        needAdd = false;
                        break;
                    }
                }
                if(needAdd){
                    photos.add(item);
                }
            }
            // Runs over the whole list, including items added by earlier calls, not only the new
            // batch.
            updatePhotoPaths();
        }
    }


  /**
   * Returns an empty list when media lookup fails, the sequence JSON is missing or empty, or no
   * template is made; photoUris needs at least four entries for subList(0, 4).
   */
  protected ArrayList<JSONObject> buildPreviewJson() {
    Context context = PrintApplication.getAppContext();
    final TemplateConfigLoader configLoader = TemplateConfigLoader
        .getInstance(context);
    // A single slot means the wrapper stores at most one page, and it drops any index of 1 or
    // more.
    previewPages = new PreviewImage[1];
    ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>(1);

    if (null == photoItems) {
      photoItems = MediaInfoUtil.queryMediaInfo(
          PrintApplication.getAppContext(), photoUris.subList(0, 4));
      if (photoItems != null) {
        // Sorted in ascending order
        Collections
            .sort(photoItems, new DateDescComparator(this));
      }
    }

    if (photoItems != null) {

      // Only the presence of the sequence is checked here; its contents are not used when picking
      // the layout.
      JSONArray sequenceObj = configLoader.getSequence(context);
      if ((sequenceObj != null) && (sequenceObj.length() > 0)){
        Catalog catalog = this.pickLayout();
        if (catalog != null) {
          fillPreviewJson(jsonArray, catalog);
        }
      } else {
        Log.d("PrintStudio", "there is no dynamic sequence json file or the json content is empty");
      }
    }
    return jsonArray;
  }

    /**
     * Gives photos to ImageBlock blocks in order, keeping one photoIndex across all pages and
     * merged contents. With four photos and six image blocks, the last two blocks get no Path. A
     * page is added even when only part of it is filled, and a JSONException drops only that page.
     */
    private void fillPreviewJson(ArrayList<JSONObject> jsonArray, Catalog templatecatalog){
        if(photoItems == null || photoItems.size() <= 0 ){
            Log.e("PrintStudio", "Template is Null when gen preview data");
            return;
        }
        if(templatecatalog != null){
            JSONObject[] CatalogJsonArray = templatecatalog.getCatalogJsonArray();
            if(CatalogJsonArray != null){
                int photoIndex = 0;
                for(JSONObject jobj: CatalogJsonArray){
                    JSONArray[] contentArr = null;
                    try {
                        if (jobj.has("Merge")) {
                            JSONArray mergeArr = jobj.getJSONArray("Merge");
                            // An empty Merge array leaves contentArr null, so the page is not
                            // added.
                            if(mergeArr != null && mergeArr.length() > 0){
                                contentArr = new JSONArray[mergeArr.length()];
                                for(int mergeIndex = 0; mergeIndex < mergeArr.length(); mergeIndex++){
                                    JSONObject mergeItem = mergeArr.getJSONObject(mergeIndex);
                                    if(mergeItem != null){
                                        contentArr[mergeIndex] = mergeItem.getJSONArray("Content");
                                    }
                                }
                            }
                        } else {
                            contentArr = new JSONArray[]{jobj.getJSONArray("Content")};
                        }
                        if(contentArr != null && contentArr.length > 0) {
                            for (JSONArray content : contentArr) {
                                if(content == null){
                                    Log.e("PrintStudio","Preview page content is null");
                                    continue;
                                }
                                // Stops scanning once every photo has been placed; non-image
                                // blocks still use up loop steps but not photos.
                                for (int i = 0; i < content.length() && photoIndex < photoItems.size(); i++) {
                                    JSONObject layoutBloc = content.getJSONObject(i);
                                    if(null !=layoutBloc){
                                        if(layoutBloc.has("BlockType")){
                                            String blocktype = layoutBloc.getString("BlockType");
                                            if(!TextUtils.isEmpty(blocktype) && blocktype.equals("ImageBlock")){
                                                if(photoIndex < photoItems.size()){
                                                    ImageItem item = photoItems.get(photoIndex++);
                                                    Uri uri = item.getUri();
                                                    if(null != uri){
                                                        layoutBloc.put("Path",uri == null ? null : uri.toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            jsonArray.add(jobj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Log.e("PrintStudio", "Preview layout is Null when gen preview data");
            }
        }else{
            Log.e("PrintStudio", "Template is Null when gen preview data");
        }
    }

    /**
     * A null listener gives a null wrapper, so no callback will update previewPages or changed for
     * that request.
     */
    private PreviewListener wrapCallback(PreviewListener listener) {
        return  listener != null ? new PreviewCallbackWrapper(this, listener) : null;
    }

    private void requestPreview(PreviewListener listener, int hashCode, boolean synchronous) {
        PreviewListener wrappedListener = wrapCallback(listener);
        PreviewGenerator.getInstance().generatePreviews(previewSource, null, wrappedListener, hashCode, synchronous);
    }

    public void loadPreview(PreviewListener listener, boolean synchronous){
      loadPreviewPage(listener, pathHash, synchronous);
    }

  /**
   * On the cached path the listener is called at once on the caller's thread with the stored
   * pages, and the generator is not used.
   */
  public void loadPreviewPage(PreviewListener listener,
      int pathHashCode, boolean synchronous) {
    if ((null == previewPages) || (true == changed)) {
      requestPreview(listener, pathHashCode, synchronous);
    } else {
      if (null != listener) {
        listener.onItemsReady(pathHashCode, previewPages);
      }
    }
  }

    /**
     * Joins the photo URIs with commas and no trailing separator, for example "a,b" for two
     * photos; with no photos it returns an empty string.
     */
    public String getPhotoUriList(){
        StringBuilder s = new StringBuilder();
        if(photos != null && photos.size() > 0){
            s.append(photos.get(0).getUri().toString());
            for(int i = 1; i < photos.size(); i++){
                s.append(",");
                s.append(photos.get(i).getUri().toString());
            }
        }

        return s.toString();
    }

    /**
     * Only photos whose path starts with the album data directory are copied. If the stream cannot
     * be opened or the write fails, the item keeps its original URI and path.
     */
    private void updatePhotoPaths(){
        if(photos != null){
            Context context = PrintApplication.getAppContext();
            for(ImageItem item : photos){
                String path = item.getPath();
                // Copy the photo into the temp folder and point the item at the copy
                if(!TextUtils.isEmpty(path) && path.startsWith(AppConfig.albumDataDir)) {
                    InputStream input = MediaInfoUtil.openStream(context, item.getUri());
                    // For "/x/IMG_7.png" this gives "<temp>/IMG_7_Clone.jpeg"; writeStream may
                    // then change the extension to match the MIME type.
                    String newPath = clonePath(item.getPath());
                    if(input != null) {
                        // The copy is written with the item's MIME type.
                        String clonedFile = writeStream(input, newPath, item.getMimeType());
                        if(clonedFile != null) {
                            item.setUri(FileUtil.pathToUri(clonedFile));
                            item.setPath(clonedFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * pathHash goes up even when isChanged is false, so results from any request made earlier can
     * no longer clear changed.
     */
    void setChanged(boolean isChanged) {
        pathHash++;
        changed = isChanged;
    }

    /**
     * Builds "<baseDir>/<millis>_<random>_<prefix>"; an empty prefix gives null.
     */
    protected String createTempPath(String prefix) {
        String pathName = null;

        if (!TextUtils.isEmpty(prefix)) {
            Random rn = new Random();
            pathName = getBaseDir() + File.separator + System.currentTimeMillis() + "_" + Math.abs(rn.nextInt()) + "_"
                    + prefix;
        }

        return pathName;
    }

    /**
     * The prefix adds a second random number, giving a name like
     * "<baseDir>/<millis>_<r1>_<r2>.jpeg".
     */
    public String newJpegPath() {
        String prefix = null;
        Random rn = new Random();
        prefix = Math.abs(rn.nextInt()) +".jpeg";

        return createTempPath(prefix);
    }

    /**
     * Takes the text between the last slash and the last dot, adds "_Clone", and always ends the
     * name with .jpeg inside the temp folder.
     */
    private String clonePath(String path) {
        String clonedPath = null;
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            clonedPath = path.substring(start + 1, end) + "_Clone";
        }
        return getTempDir() + File.separator + clonedPath + ".jpeg";
    }

    /**
     * Same naming as clonePath but with "_Thumb", for example "/x/IMG_7.png" becomes
     * "<temp>/IMG_7_Thumb.jpeg".
     */
    protected String thumbnailPath(String path) {
        String clonedPath = null;
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            clonedPath = path.substring(start + 1, end) + "_Thumb";
        }

        return getTempDir() + File.separator + clonedPath + ".jpeg";
   }

    protected String getTempDir(){
        return getBaseDir() + File.separator + "temp";
    }

    public String getBaseDir(){
        return  baseDir;
    }

    /**
     * Keeps jpg, jpeg and png as they are. Any other or unknown MIME type, or a path ending in
     * "gif", is compressed and saved as jpeg. For example, image/png with ".../IMG_Clone.jpeg" is
     * saved uncompressed as ".../IMG_Clone.png". Returns null when saveStream returns anything
     * other than 0.
     */
    protected String writeStream(InputStream input, String path, String mimeType) {
        if (input == null || TextUtils.isEmpty(path))
            return null;

        String suffix = null;
        boolean isNeedCompress = false;
        if (!TextUtils.isEmpty(mimeType)) {
            suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }

        if (path.endsWith("gif") || TextUtils.isEmpty(suffix)
                || !(suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png"))) {
            isNeedCompress = true;
            suffix = "jpeg";
        }

        int pathsepindex = path.lastIndexOf('.');
        if (!TextUtils.isEmpty(suffix)) {
            path = path.substring(0, pathsepindex + 1) + suffix;
        }

        if (FileUtil.saveStream(input, path, isNeedCompress) != 0)
            path = null;

        return path;
    }

    /**
     * Taking the lock keeps this from running between a wrapper's check and its write; the next
     * loadPreviewPage then requests new pages.
     */
    public void clearPreviewPages() {
        synchronized (lock) {
            previewPages = null;
        }
    }

    private Catalog pickLayout() {
        // Seeding with the current time means two calls in the same millisecond pick the same
        // template.
        Random rn = new Random(System.currentTimeMillis());
        int index = Math.abs(rn.nextInt()) % TEMPLATE_IDS.length;
        return TemplateFactory.createTemplate(TEMPLATE_IDS[index]);
    }
}
