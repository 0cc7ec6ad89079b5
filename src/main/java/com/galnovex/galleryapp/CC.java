/*
 * Holds shared app strings: a contact address, a policy link and a key name.
 */
package com.galnovex.galleryapp;

public class CC {
    public static String email_id = "contact@mail.example";
    public static String POLICY_LINK = "https://privacy.example/policy";
    public static String IS_RATED = "isRated";
}
