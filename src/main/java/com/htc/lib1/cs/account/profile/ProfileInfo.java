package com.htc.lib1.cs.account.profile;

/**
 * The user's profile on the HTC account server; nothing reads its fields yet.
 */
public class ProfileInfo {
}
