/*
 * Drives first-run profile setup under Robolectric, from LoadingActivity through ProfileSetup and
 * Questionnaire to MainActivity, and the member's Questionnaire reached from ProfileEdit. The test
 * plays every outside party: it clicks views and dialog rows, answers the gallery-pick and crop
 * intents the activity starts, and writes the image files they would produce. Results are checked
 * on the intents started, in shared preferences, and through the base class's server object and a
 * User/Get request. The screens work asynchronously, so the helpers poll with waitFor, and
 * started() drains the activity's queue of started intents. setupController is set by
 * openProfileSetup so a test can pause and stop ProfileSetup itself.
 */
package com.selnelio.meetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelio.meetapp.activity.core.LoadingActivity;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.activity.profile.ProfileSetup;
import com.selnelio.meetapp.activity.profile.Questionnaire;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * First-time setup: ProfileSetup (P1), the Questionnaire of a new user (P2) and of a member (P3).
 */
public class SetupTest extends AppTestBase {

    /**
     * The user id a new account is expected to get. It reappears in intent extras, the profile
     * picture path, preferences and server lookups.
     */
    private static final String NEW_ID = "2001";
    /**
     * Fill color of the file the test writes as the crop output. It differs from the BLUE of the
     * picked image, so finding it at a pixel proves the cropped file, not the original, was used.
     */
    private static final int CROPPED_COLOR = Color.rgb(40, 160, 90);

    /**
     * Set by each openProfileSetup call. The new-user test pauses and stops it by hand around the
     * start of Questionnaire.
     */
    private ActivityController<ProfileSetup> setupController;

    /**
     * Wipes the app's root folder before each test, so a picture or temp file left by an earlier
     * test cannot make the file checks pass.
     */
    @Before
    public void freshStorage() {
        deleteAll(new File(Constants.MEET_APP_ROOT_DIR));
    }

    // ------------------------------------------------------------------------------- the jobs

    @Test
    public void profileSetupTakesEveryFieldAndTheCroppedPicture() throws Exception {
        // fillProfileSetup leaves birthday 9 March 1990, list row 1 for region and for city, and
        // female. The checks read these back as the views show them, with the date as
        // day-month-year.
        ProfileSetup setup = fillProfileSetup();
        assertEquals("09-03-1990", text(setup, R.id.prof_setup_birthday));
        assertEquals("Taiwan", text(setup, R.id.prof_setup_lives_in));
        // The city field is expected to hold a shortened label ending in three dots, not the full
        // name.
        assertEquals("Taichu...", text(setup, R.id.prof_setup_country));
        // Female was clicked last in fillProfileSetup, so its button must carry the selected
        // background.
        assertEquals(R.drawable.btn_selected_right,
                shadowOf(setup.findViewById(R.id.prof_setup_female).getBackground()).getCreatedFromResId());
        ImageView privacy = (ImageView) setup.findViewById(R.id.prof_setup_bd_private);
        // Each click flips the privacy background between orange and gray, so two clicks end on
        // gray again.
        privacy.performClick();
        assertEquals(R.drawable.round_rect_orange, shadowOf(privacy.getBackground()).getCreatedFromResId());
        privacy.performClick();
        assertEquals(R.drawable.round_rect_gray, shadowOf(privacy.getBackground()).getCreatedFromResId());

        // Confirm starts Questionnaire. The extras tell it the user is new and give the own id and
        // the saved picture path.
        setup.findViewById(R.id.prof_setup_confirm).performClick();
        Intent next = started(setup, Questionnaire.class.getName());
        assertFalse(next.getBooleanExtra("COM_SELNELIO_MEETAPP_BND_KEY_USER_EXISTS", true));
        assertEquals(NEW_ID, next.getStringExtra(Constants.BND_KEY_OWN_USER_ID));
        String path = next.getStringExtra(Constants.STR_KEY_PHOTO_PATH);
        // The picture is stored per user, e.g. root + "/2001/MeetApp_Profile/OWN.png".
        assertEquals(Constants.MEET_APP_ROOT_DIR + "/" + NEW_ID + "/MeetApp_Profile/OWN.png", path);
        // Pixel (5, 5) lies inside the 20 by 20 bitmap writePng makes, so it shows the fill color.
        assertEquals(CROPPED_COLOR, BitmapFactory.decodeFile(path).getPixel(5, 5));
        // The temporary holder file must be gone once the picture has been saved under the user's
        // folder.
        assertFalse(new File(Constants.MEET_APP_ROOT_DIR + "/temp/temporary_holder.jpg").exists());
    }

    @Test
    public void newUserQuestionnaireCreatesTheAccountAndEntersTheApp() throws Exception {
        ProfileSetup setup = fillProfileSetup();
        setup.findViewById(R.id.prof_setup_confirm).performClick();
        Intent next = started(setup, Questionnaire.class.getName());
        setupController.pause();  // as the system does when the next screen starts
        Questionnaire ques = Robolectric.buildActivity(Questionnaire.class, next).setup().get();
        // Stopped only after Questionnaire is set up, keeping the order pause, next screen up,
        // then stop.
        setupController.stop();

        // One answer per page: three seek-bar values from 0 to 4, comma-joined in bar order a, b,
        // c. Four pages in all.
        String[] answers = {"0,1,2", "4,3,2", "1,1,4", "2,0,3"};
        answerAll(ques, answers);

        // Done on the last page must start MainActivity with the new id.
        Intent main = started(ques, MainActivity.class.getName());
        assertEquals(NEW_ID, main.getStringExtra(Constants.BND_KEY_OWN_USER_ID));
        // Both earlier screens must finish, so going back cannot return to them.
        assertTrue(setup.isFinishing());
        assertTrue(ques.isFinishing());
        assertEquals(NEW_ID, RuntimeEnvironment.getApplication().getSharedPreferences(
                Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).getString(Constants.PREF_KEY_OWN_USER_ID, ""));
        // The first service queued must be MessageService, with an extra naming the questionnaire
        // as its starter.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        assertEquals(Constants.QUESTIONNAIRE, service.getIntExtra(Constants.STR_KEY_SERVICE_STARTED_BY, -1));

        // What the server holds, and what User/Get gives back.
        JSONObject value = EasyGet.jsonObject(URLs.GET_USER + "nUserId=" + NEW_ID + "&nOwnUserId=" + NEW_ID
                + "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO | Constants.GET_USER_TYPE_QUESTION))
                .getJSONObject("Value");
        // nType ORs three flags, so a single reply carries master, info and questions. The info
        // part must equal what the server stored.
        assertEquals(server.user(NEW_ID).getJSONObject("objUserInfo").toString(), value.getJSONObject("objUserInfo").toString());
        JSONObject info = value.getJSONObject("objUserInfo");
        assertEquals("Anna Chan", info.getString("UserName"));
        Calendar dob = Calendar.getInstance();
        // Dob comes as "/Date(millis)/". Stripping the wrapper leaves epoch millis, read in the
        // default time zone. Calendar months start at 0, hence the +1, giving "1990-3-9".
        dob.setTimeInMillis(Long.parseLong(info.getString("Dob").replace("/Date(", "").replace(")/", "")));
        assertEquals("1990-3-9", dob.get(Calendar.YEAR) + "-" + (dob.get(Calendar.MONTH) + 1) + "-" + dob.get(Calendar.DAY_OF_MONTH));
        assertFalse(info.getBoolean("DobShow"));  // left private
        assertFalse(info.getBoolean("Gender"));   // female
        // The region and city picked at list row 1 are expected to be stored as ids 2 and 5.
        assertEquals(2, info.getInt("LiveInId"));
        assertEquals(5, info.getInt("CityId"));
        assertEquals(152, info.getInt("NoOfFBFriends"));  // the Facebook account's friend count
        JSONArray saved = value.getJSONArray("objUserQuestions");
        // Answers are stored in page order, one entry per page.
        assertEquals(answers.length, saved.length());
        for (int i = 0; i < answers.length; i++) {
            assertEquals(answers[i], saved.getJSONObject(i).getString("Answer"));
        }
        assertEquals(5005, value.getJSONObject("objUserMasterBean").getInt("QBId"));
        // The uploaded picture bytes are kept by the server. Decoding them to the crop color
        // proves the cropped image was uploaded.
        byte[] picture = server.profilePicture(NEW_ID);
        assertNotNull(picture);
        assertEquals(CROPPED_COLOR, BitmapFactory.decodeByteArray(picture, 0, picture.length).getPixel(5, 5));
    }

    @Test
    public void memberQuestionnaireShowsTheSavedAnswersAndSavesTheChange() throws Exception {
        // Member 1001 opens ProfileEdit with its own id as extra.
        Activity edit = Robolectric.buildActivity(ProfileEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileEdit.class).putExtra(Constants.BND_KEY_OWN_USER_ID, "1001"))
                .setup().get();
        waitFor("ProfileEdit", () -> true);
        edit.findViewById(R.id.prof_edit_questionnaire_ll).performClick();
        // follow() yields the activity ProfileEdit started, here the Questionnaire.
        final Questionnaire ques = (Questionnaire) follow(edit);
        // The next button stays disabled until the saved answers are loaded.
        waitFor("the saved answers", () -> ((Button) ques.findViewById(R.id.ques_next_btn)).isEnabled());

        // Server answers taken before any change, to compare each page against.
        JSONArray before = server.user("1001").getJSONArray("objUserQuestions");
        String[] shown = new String[before.length()];
        for (int i = 0; i < before.length(); i++) {
            // Each page must first show the saved answer. Only page index 1 is changed, after it
            // has been read.
            shown[i] = progress(ques);
            assertEquals(before.getJSONObject(i).getString("Answer"), shown[i]);
            if (i == 1) {
                setProgress(ques, "4,0,1");
            }
            ques.findViewById(R.id.ques_next_btn).performClick();
        }
        // Saving runs asynchronously, so the server is polled until the change lands.
        waitFor("the changed answers saved", () ->
                "4,0,1".equals(server.user("1001").getJSONArray("objUserQuestions").getJSONObject(1).getString("Answer")));
        assertTrue(ques.isFinishing());
        JSONArray after = server.user("1001").getJSONArray("objUserQuestions");
        assertEquals(before.length(), after.length());
        for (int i = 0; i < shown.length; i++) {
            // Only index 1 may differ from the answers first shown.
            assertEquals(i == 1 ? "4,0,1" : shown[i], after.getJSONObject(i).getString("Answer"));
        }
    }

    // ------------------------------------------------------------------------------- rules

    @Test
    public void profileSetupValidationMessages() throws Exception {
        // A Facebook account with no birthday: ProfileSetup asks for it.
        JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(NEW_ACCOUNT)), "UTF-8"));
        // A copy of the account file without birthday is written to a temp folder, so the shared
        // NEW_ACCOUNT file stays as it is.
        account.remove("birthday");
        Path noBirthday = Files.createTempDirectory("fb").resolve("account.json");
        Files.write(noBirthday, account.toString().getBytes("UTF-8"));
        ProfileSetup setup = openProfileSetup(noBirthday.toString());
        assertEquals("", text(setup, R.id.prof_setup_birthday));
        setup.findViewById(R.id.prof_setup_confirm).performClick();
        // An empty birthday blocks confirm with the check_bd toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(setup.getString(R.string.check_bd)));

        ((EditText) setup.findViewById(R.id.profile_setup_name)).setText(" ");
        // Seventeen years back from today is under 18.
        Calendar young = Calendar.getInstance();
        young.add(Calendar.YEAR, -17);
        pickBirthday(setup, young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        setup.findViewById(R.id.prof_setup_confirm).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // A single toast collects every failed check: blank name, no region, under 18, no picture.
        for (int id : new int[] {R.string.check_name, R.string.check_lives_in, R.string.check_above_18, R.string.check_prof_pic}) {
            assertTrue(toast, toast.contains(setup.getString(id)));
        }
        // The city check is not reported while no region is chosen.
        assertFalse(toast.contains(setup.getString(R.string.check_city)));

        // Choosing Taiwan, a region with cities, makes the city required.
        setup.findViewById(R.id.prof_setup_lives_in).performClick();
        pickItem(setup, 1);  // Taiwan has cities; none is chosen
        setup.findViewById(R.id.prof_setup_confirm).performClick();
        toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains(setup.getString(R.string.check_city)));
        assertFalse(toast.contains(setup.getString(R.string.check_lives_in)));
        // No failed confirm may have started any activity.
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void pictureFromAPickerThatGivesNoCursorIsCropped() {
        // The picked URI belongs to an authority the media lookup gives no cursor for. The app
        // must still pass the URI itself to the crop action.
        ProfileSetup setup = openProfileSetup(NEW_ACCOUNT);
        setup.findViewById(R.id.prof_setup_add_pic).performClick();
        Intent pick = started(setup, Intent.ACTION_PICK);
        Uri uri = Uri.parse("content://com.selnelio.meetapp.test.cloud/picked.png");
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, started(setup, "com.android.camera.action.CROP").getData());
    }

    @Test
    public void newUserOnAPhoneInChineseGetsProfileSetupInChinese() {
        // The zh-rTW qualifier switches resources to Traditional Chinese, including the region
        // list.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        ProfileSetup setup = openProfileSetup(NEW_ACCOUNT);
        assertEquals("確認", text(setup, R.id.prof_setup_confirm));
        setup.findViewById(R.id.prof_setup_lives_in).performClick();
        pickItem(setup, 1);
        assertEquals("台灣", text(setup, R.id.prof_setup_lives_in));
    }

    // ------------------------------------------------------------------------------- steps

    /** LoadingActivity signs in the Facebook account of a new user and starts ProfileSetup, set up here. */
    private ProfileSetup openProfileSetup(String account) {
        // The account file is passed through this property and must be set before LoadingActivity
        // is built.
        System.setProperty("facebook.account", account);
        final Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The intent LoadingActivity started is used to build ProfileSetup. Its controller is kept
        // for later lifecycle steps.
        setupController = Robolectric.buildActivity(ProfileSetup.class, started(loading, ProfileSetup.class.getName())).setup();
        final ProfileSetup setup = setupController.get();
        // The name from the account file shows once sign-in data has arrived.
        waitFor("the Facebook name shown", () -> text(setup, R.id.profile_setup_name).equals("Anna Lee"));
        return setup;
    }

    /** Name, birthday, gender, region and city, and a picture picked, cropped and confirmed. */
    private ProfileSetup fillProfileSetup() throws Exception {
        final ProfileSetup setup = openProfileSetup(NEW_ACCOUNT);
        // The birthday first comes from the account file and is replaced below.
        assertEquals("14-05-1995", text(setup, R.id.prof_setup_birthday));
        ((EditText) setup.findViewById(R.id.profile_setup_name)).setText("Anna Chan");
        pickBirthday(setup, 1990, Calendar.MARCH, 9);
        // Male then female, so the switch between the two is exercised; female stays chosen.
        setup.findViewById(R.id.prof_setup_male).performClick();
        setup.findViewById(R.id.prof_setup_female).performClick();
        setup.findViewById(R.id.prof_setup_lives_in).performClick();
        pickItem(setup, 1);  // Taiwan
        // The city field must appear once a region with cities is chosen.
        assertTrue(setup.findViewById(R.id.prof_setup_country).isShown());
        setup.findViewById(R.id.prof_setup_country).performClick();
        pickItem(setup, 1);  // Taichung

        // The gallery: the test stands for the picker and the media provider.
        setup.findViewById(R.id.prof_setup_add_pic).performClick();
        // The test answers this pick intent itself, as the gallery would.
        Intent pick = started(setup, Intent.ACTION_PICK);
        assertEquals("image/*", pick.getType());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a media row gives a URI whose DATA column names the file path. A BLUE picture
        // is written there.
        Uri uri = setup.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor cursor = setup.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        writePng(new File(cursor.getString(0)), Color.BLUE);
        cursor.close();
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // The crop activity: it writes the cropped picture where the app asked.
        Intent crop = started(setup, "com.android.camera.action.CROP");
        assertEquals(uri, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()), CROPPED_COLOR);
        shadowOf(setup).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // After the crop the app asks to confirm the upload. Sending it must close the dialog and
        // show the cropped bitmap.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.confirm_upload_img), ((TextView) confirm.findViewById(R.id.text_tv)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm_send_image).performClick();
        final ImageView pic = (ImageView) setup.findViewById(R.id.prof_setup_add_pic);
        waitFor("the cropped picture shown", () -> !confirm.isShowing() && pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(5, 5) == CROPPED_COLOR);
        return setup;
    }

    /**
     * month is 0-based as in Calendar. The positive button applies the date.
     */
    private static void pickBirthday(ProfileSetup setup, int year, int month, int day) {
        setup.findViewById(R.id.prof_setup_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date set", () -> !picker.isShowing());
    }

    /** Waits for the ItemBuilder list dialog and taps the row's button. */
    private static void pickItem(ProfileSetup setup, final int position) {
        // One-element holder, because the lambda cannot assign a local. The dialog found inside is
        // used after the wait.
        final Dialog[] dialog = new Dialog[1];
        waitFor("the list dialog", () -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            // Waits until the list has more than position rows laid out, so getChildAt(position)
            // exists.
            ListView list = dialog[0] == null || !dialog[0].isShowing() ? null : (ListView) dialog[0].findViewById(R.id.item_list_lv);
            return list != null && list.getChildCount() > position;
        });
        ListView list = (ListView) dialog[0].findViewById(R.id.item_list_lv);
        // The click goes to the row's button, not to the row.
        list.getChildAt(position).findViewById(R.id.dialog_item_btn).performClick();
        waitFor("the list dialog closed", () -> !dialog[0].isShowing());
    }

    /** Sets each page's three seek bars and goes on; the last page's button is Done. */
    private static void answerAll(final Questionnaire ques, String[] answers) {
        final Button next = (Button) ques.findViewById(R.id.ques_next_btn);
        waitFor("the questions", () -> next.isEnabled());
        // The page label starts at "1 / 4" for four answers.
        assertEquals("1 / " + answers.length, text(ques, R.id.ques_page));
        assertTrue(text(ques, R.id.ques_line_a).length() > 0);
        for (int i = 0; i < answers.length; i++) {
            setProgress(ques, answers[i]);
            // Only the last page's button reads Done.
            assertEquals(ques.getString(i == answers.length - 1 ? R.string.ques_done : R.string.ques_next), next.getText().toString());
            next.performClick();
        }
    }

    /**
     * "4,0,1" sets bar a to 4, b to 0 and c to 1. Each bar must range 0 to 4.
     */
    private static void setProgress(Activity ques, String answer) {
        String[] v = answer.split(",");
        int[] bars = {R.id.ques_seek_bar_a, R.id.ques_seek_bar_b, R.id.ques_seek_bar_c};
        for (int i = 0; i < 3; i++) {
            SeekBar bar = (SeekBar) ques.findViewById(bars[i]);
            assertEquals(4, bar.getMax());
            bar.setProgress(Integer.parseInt(v[i]));
        }
    }

    /**
     * The reverse of setProgress, giving the bars as the same comma-joined string.
     */
    private static String progress(Activity ques) {
        return ((SeekBar) ques.findViewById(R.id.ques_seek_bar_a)).getProgress() + ","
                + ((SeekBar) ques.findViewById(R.id.ques_seek_bar_b)).getProgress() + ","
                + ((SeekBar) ques.findViewById(R.id.ques_seek_bar_c)).getProgress();
    }

    /** Waits for the activity to start an intent of the given action or class (others started before are passed over). */
    private static Intent started(final Activity from, final String actionOrClass) {
        // Started intents that do not match are taken off the queue and lost, so ask for them in
        // the order they are started.
        final Intent[] next = new Intent[1];
        waitFor(actionOrClass + " started by " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Matches either an action or a component class name.
                if (actionOrClass.equals(i.getAction())
                        || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Makes missing parent folders, then writes a 20 by 20 PNG of a single color.
     */
    private static void writePng(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Depth-first. listFiles gives null for plain files and missing paths, which ends the
     * recursion.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }
}
