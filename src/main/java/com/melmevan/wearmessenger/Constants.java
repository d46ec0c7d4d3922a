/*
 * Message path strings for wearable messages. Each forwarding thread sends on its own path, and
 * the custom-word thread uses CUSTOMWORD_PATH, so the wearable can tell the payload kind from the
 * path alone.
 */
package com.melmevan.wearmessenger;

public final class Constants {

	public final static String NEW_FBMESSENGER_PATH = "/fbmessenger";
	public final static String NEW_THREEMA_PATH = "/threema";
	public final static String NEW_TELEGRAM_PATH = "/telegram";
	public final static String NEW_WHATSAPP_PATH = "/whatsapp";
	public final static String NEW_HANGOUTS_PATH = "/hangouts";
	public final static String NEW_GMAIL_PATH = "/gmail";
	public final static String CUSTOMWORD_PATH = "/customwords";
}
