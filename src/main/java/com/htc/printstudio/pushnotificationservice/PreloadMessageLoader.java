/*
 * Fills the push message store from JSON files bundled in the "preload_messages" asset folder.
 * Each file is read whole, parsed as a single JSON object and saved through one shared
 * OrderDataStore. A file with bad JSON or no content is logged and skipped, and the other files
 * still load. With the alias debug flag on, the first stored message is logged after loading so
 * its hash, text and icon can be checked.
 */
package com.htc.printstudio.pushnotificationservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.FileUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreloadMessageLoader {
    
    public static void loadPreloadMessages(Context context) {
        try {
            // Gives the file names only, not their paths, so each name is prefixed with the folder
            // again when the file is read. An IOException here skips the whole load.
            String[] messageFiles = context.getAssets().list("preload_messages");
            if (messageFiles != null) {
                // One store instance serves all the files and is closed after the loop and the
                // debug logging.
                OrderDataStore orderDataStore = new OrderDataStore(context);
                for (String name : messageFiles) {
                    Log.d("PrintStudio", "Insert preload Message, message file:" + name);
                    String content = FileUtil.readAssetFile(context,
                            "preload_messages/" + name);
                    // An empty read only causes an error log, and the loop moves on to the next
                    // file.
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonPushMessage = new JSONObject(content);
                            orderDataStore.savePushMessage(jsonPushMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("PrintStudio", "Load sequence info fail, " + "No sequence content, "
                                + "It will use default sequence in Java files");
                    }
                }
                if (AppConfig.debugAlias) {
                    // The first entry from getPushMessages is the one logged as the latest, so
                    // this output depends on the order the store returns.
                    List<PushMessage> pushMessages = orderDataStore.getPushMessages();
                    if (pushMessages != null && pushMessages.size() > 0) {
                        Log.d("PrintStudio",
                                "Latest PNS message Hash: " + pushMessages.get(0).getHash());
                        Log.d("PrintStudio",
                                "Latest PNS message title: "
                                        + pushMessages.get(0).getTitle(context.getResources()));
                        Log.d("PrintStudio",
                                "Latest PNS message content: "
                                        + pushMessages.get(0).getContent(context.getResources()));
                        // getIconBitmap decodes again on every call, so the icon is built once for
                        // the null check and once more for its byte count.
                        if (pushMessages.get(0).getIconBitmap(context.getResources()) != null) {
                            Log.d("PrintStudio",
                                    "Latest PNS message icon size: "
                                            + pushMessages.get(0).getIconBitmap(context.getResources())
                                                    .getByteCount());
                        }
                    }
                }
                orderDataStore.closeDatabase();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
