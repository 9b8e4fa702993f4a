package com.htc.printstudio.htcaccount;

import android.util.Log;

import com.htc.lib1.cs.account.ad;
import com.htc.lib1.cs.account.ag;
import com.htc.lib1.cs.b.l;
import com.htc.lib1.cs.b.m;
import com.htc.lib1.cs.b.p;

import java.io.IOException;

/**
 * Maps outcomes to codes: 1 with the email, 0 when interrupted, 7 for IOException, 14 for an
 * expired token, 8 or 703 for library errors.
 */
class EmailRequestCallback implements l<com.htc.lib1.cs.account.a.a> {
    
    final HtcAccountManager manager;
    final EmailCallback callback;
    
    EmailRequestCallback(HtcAccountManager am, EmailCallback cb) {
        manager = am;
        callback = cb;
    }

    @Override
    public void a(m<com.htc.lib1.cs.account.a.a> future) {
        int result = 0;
        try {
            com.htc.lib1.cs.account.a.a aInfo = future.a();
            callback.onEmail(aInfo.d, 1);
        }catch (InterruptedException e) {
            result = 0;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (com.htc.lib1.cs.b.b e) {
            result = 8;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (com.htc.lib1.cs.b.a e) {
            result = 703;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (IOException e) {
            result = 7;
            e.printStackTrace();
            callback.onEmail(null, result);
        }catch (ad e) {
            // Any other ad error ends without calling the callback.
            if(e.a() == ag.TokenExpired) {
                result = 14;
                callback.onEmail(null, result);
                Log.w("PrintStudio", "authtoken expired when get email");
            }
        }catch (p e) {
            result = 703;
            e.printStackTrace();
            callback.onEmail(null, result);
        }
    }
}
