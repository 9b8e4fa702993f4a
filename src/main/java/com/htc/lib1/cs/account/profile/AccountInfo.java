/*
 * Holds an account profile read from JSON through Gson's serialized field names, and counts it
 * valid only when it carries a non-empty id.
 */
package com.htc.lib1.cs.account.profile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.htc.lib1.common.JsonModel;

public class AccountInfo extends JsonModel {

    @SerializedName(value = "Id")
    public String id;

    @SerializedName(value = "FirstName")
    public String firstName;

    @SerializedName(value = "LastName")
    public String lastName;

    @SerializedName(value = "ContactEmailAddress")
    public String contactEmail;

    @Override
    public boolean isValid() {
        // Names and contact email may be absent; only the id decides validity.
        return !TextUtils.isEmpty(id);
    }
}
