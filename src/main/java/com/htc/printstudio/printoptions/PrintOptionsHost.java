/*
 * Declares a host contract that returns an editor Intent, the Template array and a list of push
 * messages, plus a load call taking an Activity.
 */
package com.htc.printstudio.printoptions;

import android.app.Activity;
import android.content.Intent;

import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.pushnotificationservice.PushMessage;

import java.util.List;

public interface PrintOptionsHost {

    Intent getLaunchEditorIntent();

    Template[] getTemplate();

    void getLatestPNSMessageFromDB(Activity activity);

    List<PushMessage> getLatestPNSMessage();
}
