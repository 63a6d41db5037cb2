package com.JallaTia.util;

/**
 * Base addresses of the old offers back end. URL1 is followed directly by the script name,
 * e.g. URL1 + "offers_city.php".
 */
public class Domain_URL {
	public static String URL = "https://offers-old.example/";
	public static String URL1 = URL + "api/offers/";
}
