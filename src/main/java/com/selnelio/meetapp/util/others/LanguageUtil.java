/*
 * Keeps the app's language settings in one private SharedPreferences store, applies them to a
 * Context's resources, and produces locale-specific text. setFollowsSystemLanguage and
 * storeCurrentLanguage write the values that getCurrentLanguage reads before it calls
 * updateConfiguration. The get, getQues and getQuesValLbl readers then choose Tc, Sc or En JSON
 * fields by the configuration locale's toString, while the translate methods switch on the
 * system_language string resource and assemble UI text. Readers return null or an empty string
 * when a JSON field is missing; translate methods fall back to an empty or English string when
 * context or resources are null.
 */
package com.selnelio.meetapp.util.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.selnelio.meetapp.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtil {
	/**
	 * commit writes synchronously, so a getCurrentLanguage call made right after already sees the
	 * new flag.
	 */
	public static void setFollowsSystemLanguage(boolean status, Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("COM_SELNELIO_MEETAPP_PREF_KEY_FOLLOWS_SYS_LOCALE", status);
		editor.commit();
	}
	
	/**
	 * Defaults to true: until setFollowsSystemLanguage stores false, getCurrentLanguage takes the
	 * saved system locale branch.
	 */
	public static boolean followsSystemLanguage(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("COM_SELNELIO_MEETAPP_PREF_KEY_FOLLOWS_SYS_LOCALE", true);
	}
	
	/**
	 * The key is supplied by the caller. getCurrentLanguage reads only
	 * COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE and COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE, so
	 * other keys do not affect it.
	 */
	public static void storeCurrentLanguage(String key, String value, Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns nothing; it looks up a locale code in the store and pushes it into the resource
	 * configuration so resources loaded afterwards use that locale. Settings must be stored before
	 * it runs. With the flag false and fr_FR stored under the LOCALE key, the configuration gets
	 * Locale.FRENCH.
	 */
	public static void getCurrentLanguage(Context mContext)
	{
		Configuration config = mContext.getResources().getConfiguration();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		// Opting out of the system language selects the user's choice under the LOCALE key;
		// otherwise the code saved under the CURRENT_SYS_LOCALE key is used. Either missing value
		// falls back to en.
		if (!LanguageUtil.followsSystemLanguage(mContext))
		{
			String strLocale = mContext.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE).getString("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", "en");

			config.locale = stringToLocale(strLocale);
			mContext.getResources().updateConfiguration(config, dm);
		}
		else
		{
			String strLocale = mContext.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE).getString("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", "en");

			config.locale = stringToLocale(strLocale);
			mContext.getResources().updateConfiguration(config, dm);
		}
	}

	/**
	 * Only en, zh_CN, zh_HK, zh_TW and fr_FR are recognised; any other code, such as fr or zh,
	 * yields English. The mapped locales print back as zh_CN, zh_HK and zh_TW, matching the cases
	 * in get, while Locale.FRENCH prints as fr and so reaches get's default branch.
	 */
	private static Locale stringToLocale(String strLocale)
	{
		Locale resultLocale = Locale.ENGLISH;
		switch (strLocale)
		{
			case "en":
				resultLocale = Locale.ENGLISH;

				break;
			case "zh_CN":
				resultLocale = Locale.SIMPLIFIED_CHINESE;

				break;
			case "zh_HK":
				resultLocale = new Locale("zh", "HK");

				break;

			case "zh_TW":
				resultLocale = new Locale("zh", "TW");

				break;

			case "fr_FR":
				resultLocale = Locale.FRENCH;

				break;

			default:
				break;
		}

		return resultLocale;
	}

	/**
	 * Returns one trimmed label per entry, in array order. The field is chosen by the
	 * configuration locale's toString: zh_HK and zh_TW read NameTc, zh_CN reads NameSc, and
	 * anything else, en_US or fr included, reads NameEn. One failing entry discards the whole
	 * array and null is returned, so callers indexing the result must check it.
	 */
	public static CharSequence[] get(JSONArray finalResult, Context mContext)
    {
		CharSequence[] item;
		try
		{
			item = new CharSequence[finalResult.length()];

			String systemLanguage = mContext.getResources().getConfiguration().locale.toString();
			switch (systemLanguage)
			{
				case "zh_HK":
				case "zh_TW":
					for (int i = 0; i < finalResult.length(); i++)
					{
						item[i] = finalResult.getJSONObject(i).getString("NameTc").trim();
					}

					break;
				case "zh_CN":
					for (int i = 0; i < finalResult.length(); i++)
					{
						item[i] = finalResult.getJSONObject(i).getString("NameSc").trim();
					}

					break;
				default:
					for (int i = 0; i < finalResult.length(); i++)
					{
						item[i] = finalResult.getJSONObject(i).getString("NameEn").trim();
					}

					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item = null;
		}
        return item;
    }

	/**
	 * Single-object form of the array get with the same field choice; a missing field yields an
	 * empty string instead of null.
	 */
	public static String get(JSONObject jsonObject, Context mContext)
    {
        String strValue;
        try
        {
            String systemLanguage = mContext.getResources().getConfiguration().locale.toString();
            switch (systemLanguage)
            {
                case "zh_HK":
                case "zh_TW":
                    strValue = jsonObject.getString("NameTc").trim();
                    break;
                case "zh_CN":
                    strValue = jsonObject.getString("NameSc").trim();
                    break;
                default:
                    strValue = jsonObject.getString("NameEn").trim();
                    break;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            strValue = "";
        }

        return strValue;
    }

	/**
	 * Builds a 3 by n table where rows 0, 1 and 2 hold the LineA, LineB and LineC texts of each of
	 * the n entries, with the Tc, Sc or En suffix chosen as in get. So item[1][4] is the LineB
	 * text of the fifth entry. Any failing entry makes the result null.
	 */
	public static String[][] getQues(JSONArray finalResult, Context context)
	{
		String[][] item;
		try
		{
			item = new String[3][finalResult.length()];

			String systemLanguage = context.getResources().getConfiguration().locale.toString();
			JSONObject jsonObject;
			switch (systemLanguage)
			{
				case "zh_HK":
				case "zh_TW":
					for (int i = 0; i < finalResult.length(); i++)
					{
						jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineATc").trim();
						item[1][i] = jsonObject.getString("LineBTc").trim();
						item[2][i] = jsonObject.getString("LineCTc").trim();
					}

					break;
				case "zh_CN":
					for (int i = 0; i < finalResult.length(); i++)
					{
						jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineASc").trim();
						item[1][i] = jsonObject.getString("LineBSc").trim();
						item[2][i] = jsonObject.getString("LineCSc").trim();
					}

					break;
				default:
					for (int i = 0; i < finalResult.length(); i++)
					{
						jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineAEn").trim();
						item[1][i] = jsonObject.getString("LineBEn").trim();
						item[2][i] = jsonObject.getString("LineCEn").trim();
					}

					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * Same 3 by n layout as getQues, reading LineA_vallbl_, LineB_vallbl_ and LineC_vallbl_ fields
	 * with a lowercase tc, sc or en suffix.
	 */
	public static String[][] getQuesValLbl(JSONArray finalResult, Context context)
	{
		String[][] item;
		try
		{
			item = new String[3][finalResult.length()];

			String systemLanguage = context.getResources().getConfiguration().locale.toString();
			switch (systemLanguage)
			{
				case "zh_HK":
				case "zh_TW":
					for (int i = 0; i < finalResult.length(); i++)
					{
						JSONObject jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineA_vallbl_tc").trim();
						item[1][i] = jsonObject.getString("LineB_vallbl_tc").trim();
						item[2][i] = jsonObject.getString("LineC_vallbl_tc").trim();
					}

					break;
				case "zh_CN":
					for (int i = 0; i < finalResult.length(); i++)
					{
						JSONObject jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineA_vallbl_sc").trim();
						item[1][i] = jsonObject.getString("LineB_vallbl_sc").trim();
						item[2][i] = jsonObject.getString("LineC_vallbl_sc").trim();
					}

					break;
				default:
					for (int i = 0; i < finalResult.length(); i++)
					{
						JSONObject jsonObject = finalResult.getJSONObject(i);

						item[0][i] = jsonObject.getString("LineA_vallbl_en").trim();
						item[1][i] = jsonObject.getString("LineB_vallbl_en").trim();
						item[2][i] = jsonObject.getString("LineC_vallbl_en").trim();
					}

					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	// unit: 1 sec, 2 min, 3 hour, 4 day, 5 month, 6 year
	public static String translateLastActive(Context context, int value, int unit)
	{
		// The result stays empty when context or resources are null, when the unit is outside 1 to
		// 6, or when an exception is caught.
		String strResult = "";
		if (context != null)
		{
			try
			{
				Resources mResources = context.getResources();
				if (mResources != null)
				{
					// Unlike get and getQues, the language comes from the system_language string
					// resource rather than the locale's toString, so it follows whichever resource
					// set the active configuration selects.
					String systemLanguage = mResources.getString(R.string.system_language);
					switch (systemLanguage)
					{
						case "zh_HK":
							// strOnline is declared in this case but also used by the default
							// case, which assigns it first; all cases of a switch share one scope.
							String strOnline = "online";
							switch (unit)
							{
								case 1:
									strResult = value + "秒前" + strOnline;
									break;

								case 2:
									strResult = value + "分鐘前" + strOnline;
									break;

								case 3:
									strResult = value + "個鐘前" + strOnline;
									break;

								case 4:
									strResult = value + "日前" + strOnline;
									break;

								case 5:
									strResult = value + "個月前" + strOnline;
									break;

								case 6:
									strResult = value + "年前" + strOnline;
									break;

								default:
									break;
							}

							break;
						case "zh_TW":
							switch (unit)
							{
								case 1:
									strResult = value + "秒前在線";
									break;

								case 2:
									strResult = value + "分鐘前在線";
									break;

								case 3:
									strResult = value + "小時前在線";
									break;

								case 4:
									strResult = value + "日前在線";
									break;

								case 5:
									strResult = value + "個月前在線";
									break;

								case 6:
									strResult = value + "年前在線";
									break;

								default:
									break;
							}

							break;
						case "zh_CN":

							break;
						default:
							// The English form leads with Online, while the Chinese forms end with
							// the online word.
							strOnline = "Online";
							switch (unit)
							{
								// Value 5 with unit 2 gives Online 5 min ago; the count sits
								// between the word Online and the unit.
								case 1:
									strResult = strOnline + " " + value + " sec ago";
									break;

								case 2:
									strResult = strOnline + " " + value + " min ago";
									break;

								case 3:
									strResult = strOnline + " " + value + " hr ago";
									break;

								case 4:
									strResult = strOnline + " " + value + " day ago";
									break;

								case 5:
									strResult = strOnline + " " + value + " mo ago";
									break;

								case 6:
									strResult = strOnline + " " + value + " yr ago";
									break;

								default:
									break;
							}

							break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return strResult;
	}

	public static String translateAge(Context context, int age)
	{
		// Starting from the English text means a null context or null resources still yields Age
		// n. The Chinese branches put the year_old resource, a space and the number, so age 30
		// becomes that resource text followed by a space and 30.
		String strResult = "Age " + age;

		if (context != null)
		{
			Resources mResources = context.getResources();
			if (mResources != null)
			{
				String systemLanguage = mResources.getString(R.string.system_language);
				String yearOld = mResources.getString(R.string.year_old);
				switch (systemLanguage)
				{
					case "zh_HK":
					case "zh_TW":
						strResult = yearOld + " " + age;

						break;
					case "zh_CN":
						strResult = yearOld + " " + age;

						break;
					default:
						strResult = "Age " + age;

						break;
				}
			}
		}

		return strResult;
	}

	public static String translateGalleryLimitReached(Context context, int maxGalleryCount)
	{
		// Stays empty when context or resources are null.
		String strResult = "";

		if (context != null)
		{
			Resources mResources = context.getResources();
			if (mResources != null)
			{
				String systemLanguage = mResources.getString(R.string.system_language);
				// Spacing differs by language: zh_HK puts a space only before the number, zh_TW
				// has none, and other languages put one between every part. With maxGalleryCount 10
				// the default reads limit, "10", unit, pictures, separated by single spaces.
				switch (systemLanguage)
				{
					case "zh_HK":
						strResult = mResources.getString(R.string.gallery_reached_limit)
								+ " " + maxGalleryCount + mResources.getString(R.string.unit_picture)
								+ mResources.getString(R.string.pictures);

						break;

					case "zh_TW":
						strResult = mResources.getString(R.string.gallery_reached_limit)
								+ maxGalleryCount + mResources.getString(R.string.unit_picture)
								+ mResources.getString(R.string.pictures);

						break;
					default:
						strResult = mResources.getString(R.string.gallery_reached_limit)
								+ " " + maxGalleryCount + " " + mResources.getString(R.string.unit_picture)
								+ " " + mResources.getString(R.string.pictures);

						break;
				}
			}
		}

		return strResult;
	}

	/**
	 * Maps the type code MSG, EMO, PIC, RQRCV or RQACC to a route from 0 to 4, then builds the
	 * text for that route; the first three share one new-message wording. The count comes from
	 * extras, where a missing key reads as 0, and a null extras is caught below, leaving an empty
	 * result.
	 */
	public static String translateNotificationText(Context context, String notificationType, Bundle extras)
	{
		String strResult = "";
		if (context != null)
		{
			try
			{
				Resources mResources = context.getResources();
				if (mResources != null)
				{
					String systemLanguage = mResources.getString(R.string.system_language);
					int notificationCount = extras.getInt("COM_SELNELIO_MEETAPP_BND_KEY_NOTIFICATION_COUNT");
					// -1 stands for an unrecognised type; it matches no case in the second switch,
					// so the result stays empty.
					int routeToCode = -1;

					switch (systemLanguage)
					{
						case "zh_HK":
							switch (notificationType)
							{
								case "MSG":
									routeToCode = 0;

									break;
								case "EMO":
									routeToCode = 1;

									break;
								case "PIC":
									routeToCode = 2;

									break;
								case "RQRCV":
									routeToCode = 3;

									break;
								case "RQACC":
									routeToCode = 4;

									break;

								default:
									break;
							}

							switch (routeToCode)
							{
								case 0:
								case 1:
								case 2:
									// Count, msg_unit and new_msg are joined with no spaces, so a
									// count of 2 reads as 2 followed directly by the two resource
									// texts.
									strResult = notificationCount + mResources.getString(R.string.msg_unit)
											+ mResources.getString(R.string.new_msg);

									break;
								case 3:
									strResult = notificationCount + "人send左個friend request畀你";

									break;
								case 4:
									strResult = notificationCount + "人接受左你嘅friend request";

									break;

								default:
									break;
							}

							break;
						case "zh_TW":
							switch (notificationType)
							{
								case "MSG":
									routeToCode = 0;

									break;
								case "EMO":
									routeToCode = 1;

									break;
								case "PIC":
									routeToCode = 2;

									break;
								case "RQRCV":
									routeToCode = 3;

									break;
								case "RQACC":
									routeToCode = 4;

									break;

								default:
									break;
							}

							switch (routeToCode)
							{
								case 0:
								case 1:
								case 2:
									strResult = notificationCount + mResources.getString(R.string.msg_unit)
											+ mResources.getString(R.string.new_msg);

									break;
								case 3:
									strResult = notificationCount + "人向你發出了朋友邀請";

									break;
								case 4:
									strResult = notificationCount + "人接受了你的朋友邀請";

									break;

								default:
									break;
							}

							break;
						// Every language other than zh_HK and zh_TW, zh_CN included, uses this
						// English wording.
						default:
							switch (notificationType)
							{
								case "MSG":
									routeToCode = 0;

									break;
								case "EMO":
									routeToCode = 1;

									break;
								case "PIC":
									routeToCode = 2;

									break;
								case "RQRCV":
									routeToCode = 3;

									break;
								case "RQACC":
									routeToCode = 4;

									break;

								default:
									break;
							}

							switch (routeToCode)
							{
								case 0:
								case 1:
								case 2:
									// The English form puts a space after the count and leaves out
									// msg_unit.
									strResult = notificationCount + " " + mResources.getString(R.string.new_msg);

									break;
								case 3:
									// A count of exactly 1 takes the singular sentence; 0, 3 or
									// any other count takes the plural one.
									if (notificationCount == 1)
									{
										strResult = notificationCount + " person sent you a friend request";
									}
									else
									{
										strResult = notificationCount + " people sent you friend requests";
									}

									break;
								case 4:
									if (notificationCount == 1)
									{
										strResult = notificationCount + " person accepted your friend request";
									}
									else
									{
										strResult = notificationCount + " people accepted your friend requests";
									}

									break;

								default:
									break;
							}

							break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return strResult;
	}

	public static String translateLikeLeftInfo(Context context, String strLikeLeft)
	{
		// strLikeLeft is inserted as given; the quota of 30 in each message is fixed text, not
		// read from any data. Null context or resources leaves the result empty.
		String strResult = "";
		if (context != null)
		{
			try
			{
				Resources mResources = context.getResources();
				if (mResources != null)
				{
					String systemLanguage = mResources.getString(R.string.system_language);
					switch (systemLanguage)
					{
						case "zh_HK":
							strResult = "你呢個月仲可以send多" + strLikeLeft + "個friend request。Friend request限額會係每個月嘅1號自動更新。你每個月嘅friend request限額係30個。";

							break;
						case "zh_TW":
							strResult = "你本月還可多發送" + strLikeLeft + "個朋友邀請。朋友邀請限額會在每月的第一天自動更新。你每月的朋友邀請限額有30個。";

							break;
						default:
							strResult = "You can send " + strLikeLeft + " more friend requests this month. The friend request quota is renewed on the first day of each month. Your monthly friend request quota is 30.";

							break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return strResult;
	}

	private static String translateTemplate(Context context)
	{
		String strResult = "";
		try
		{
			if (context != null)
			{
				Resources mResources = context.getResources();
				if (mResources != null)
				{
					String systemLanguage = mResources.getString(R.string.system_language);
					switch (systemLanguage)
					{
						case "zh_HK":

							break;
						case "zh_TW":

							break;
						default:

							break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strResult;
	}
}
