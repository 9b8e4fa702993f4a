/*
 * Stand-in for the HTC account server (not rebuilt): a small HTTP server in this process, on the
 * loopback address, that answers a request with the profile of the account whose token comes as
 * "Authorization: Bearer <token>". A token that IdentityAuthenticator issued and that is still in
 * the account's token cache gives 200 {"Id", "ContactEmailAddress"}; any other token (invalidated,
 * or issued before this process) gives 401 {"Code": TokenExpired, "ErrorString"}.
 */
package com.htc.cs.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.htc.lib1.cs.account.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class ProfileServer implements Runnable {
    private static final String BEARER = "Authorization: Bearer ";
    private static ProfileServer instance;

    private final Context context;
    private final ServerSocket socket;

    private ProfileServer(Context context) throws IOException {
        this.context = context.getApplicationContext();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    static synchronized String getUri(Context context) throws IOException {
        if (instance == null) {
            instance = new ProfileServer(context);
            Thread thread = new Thread(instance, "ProfileServer");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://" + instance.socket.getInetAddress().getHostAddress() + ":" + instance.socket.getLocalPort() + "/profile";
    }

    @Override
    public void run() {
        while (true) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException | JSONException e) {
                Log.w("ProfileServer", e);
            }
        }
    }

    private void answer(Socket client) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String token = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.regionMatches(true, 0, BEARER, 0, BEARER.length())) {
                token = line.substring(BEARER.length()).trim();
            }
        }
        AccountManager accountManager = AccountManager.get(context);
        Account account = null;
        String name = IdentityAuthenticator.accountNameOf(token);
        for (Account candidate : accountManager.getAccountsByType("com.htc.cs")) {
            if (candidate.name.equals(name) && token.equals(accountManager.peekAuthToken(candidate, "default"))) {
                account = candidate;
            }
        }
        JSONObject body = new JSONObject();
        String status;
        if (account != null) {
            status = "200 OK";
            body.put("Id", accountManager.getUserData(account, "accountId"));
            body.put("ContactEmailAddress", account.name);
        } else {
            status = "401 Unauthorized";
            body.put("Code", ErrorCode.TokenExpired.getValue());
            body.put("ErrorString", "The token has expired.");
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }
}
