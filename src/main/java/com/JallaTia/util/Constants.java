package com.JallaTia.util;

/**
 * Base address of the back end's api/ pages (OTP sign-in, offers).
 */
public class Constants {
	public static String BASE_URL = "https://taxi.example/api/";
	/** Folder of uploaded pictures; a profile_pic or offer_image path is appended directly. */
	public static String BASE_IMAGE_URL = "http://taxi.example/public/uploads/";
}
