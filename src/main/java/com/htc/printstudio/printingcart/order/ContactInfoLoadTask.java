/*
 * Loads a contact's postal address and name off the UI thread and copies them into the checkout
 * form. doInBackground passes the contact id to queryContactInfo, which reads ContactsContract
 * data rows through the fragment's content resolver. onPostExecute then hands the result to
 * applyContactInfo on the UI thread, which fills the shipping fields and notifies the fragment's
 * contactInfoListener.
 */
package com.htc.printstudio.printingcart.order;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

class ContactInfoLoadTask extends AsyncTask {
    /**
     * The fragment supplies the content resolver for the background queries and the shipping
     * setters for the result, so it is used from both threads.
     */
    final CheckoutFragment fragment;

    ContactInfoLoadTask(CheckoutFragment orderDataFragment) {
        this.fragment = orderDataFragment;
    }

    /**
     * The first parameter must be the contact id, and the cast needs the params array to really be
     * a String array.
     */
    protected Object doInBackground(Object[] params) {
        return queryContactInfo((String[]) params);
    }

    protected void onPostExecute(Object result) {
        applyContactInfo((AddressData) result);
    }

    /**
     * Returns null only when the contact id is empty; otherwise it returns an AddressData even if
     * the contact has no address or name rows, with those fields not set here.
     */
    protected AddressData queryContactInfo(String... args) {
        AddressData result = null;
        String contactId = args[0];
        if (!TextUtils.isEmpty(contactId)) {
            AddressData result2 = new AddressData(this.fragment);
            Thread.currentThread().setName("ContactInfoGetter");
            String minSelection = "contact_id = ? AND mimetype = ?";
            String[] minSelectionArgs = new String[]{contactId, "vnd.android.cursor.item/postal-address_v2"};
            // The fragment must be attached to an activity at this point, because the resolver is
            // taken from it.
            ContentResolver cr = fragment.getActivity().getContentResolver();
            Cursor contactInfoCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, minSelection, minSelectionArgs, null);
            // Keep the postal address with the lowest type value; type 1 ends the search.
            int minTypeVal = 4;
            while (contactInfoCursor.moveToNext()) {
                String source = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data2"));
                if (TextUtils.isEmpty(source)) {
                    result = result2;
                } else {
                    int typeVal = Integer.parseInt(source);
                    // A row replaces the address only when its type is below the lowest type seen
                    // so far. For example, rows typed 3, 2, 3 fill from the first 3 (3 < 4), then
                    // from the 2 (2 < 3), and skip the last 3, leaving the type-2 address; since
                    // minTypeVal starts at 4, any of types 1 to 3 qualifies on first sight.
                    if (minTypeVal <= typeVal) {
                        result = result2;
                    } else {
                        // Column names follow ContactsContract.CommonDataKinds.StructuredPostal:
                        // data4 street, data5 PO box, data7 city, data8 region, data9 postcode,
                        // data10 country.
                        result2.poBox = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data5"));
                        result2.street = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data4"));
                        result2.city = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data7"));
                        result2.postcode = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data9"));
                        result2.country = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data10"));
                        result2.region = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data8"));
                        if (typeVal == 1) {
                            result = result2;
                            break;
                        }
                        minTypeVal = typeVal;
                        result = result2;
                    }
                }
                // After each pass result and result2 refer to the same object, so later rows
                // overwrite fields of that one AddressData.
                result2 = result;
            }
            result = result2;
            contactInfoCursor.close();
            String[] projection = new String[]{"data2", "data3"};
            minSelection = "contact_id = ? AND mimetype = ?";
            minSelectionArgs = new String[]{contactId, "vnd.android.cursor.item/name"};
            // data2 and data3 are the given and family name columns of StructuredName; if several
            // name rows exist, the last one read wins.
            contactInfoCursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, minSelection, minSelectionArgs, null);
            while (contactInfoCursor.moveToNext()) {
                result.firstName = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data2"));
                result.lastName = contactInfoCursor.getString(contactInfoCursor.getColumnIndex("data3"));
            }
            contactInfoCursor.close();
        }
        return result;
    }

    /**
     * Runs on the UI thread. Country and region are not copied into the form but reach the
     * listener inside data; when data is null nothing is set and the listener is not called.
     */
    protected void applyContactInfo(AddressData data) {
        if (data != null) {
            this.fragment.setShippingFirstName(data.firstName);
            this.fragment.setShippingLastName(data.lastName);
            this.fragment.setShippingAddressLine1(data.street);
            this.fragment.setShippingAddressLine2(data.poBox);
            this.fragment.setShippingZip(data.postcode);
            this.fragment.setShippingCity(data.city);
            if (this.fragment.contactInfoListener != null) {
                this.fragment.contactInfoListener.contactInfoReady(data);
            }
        }
    }
}
