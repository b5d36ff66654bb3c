/*
 * Robolectric tests drive the own-profile editor and the screens it opens against the test server
 * `server`, checking both what each screen shows and what the server holds afterwards. Most tests
 * open ProfileEdit through openProfileEdit, which waits until the profile picture and every
 * gallery and liked-page picture have replaced their placeholders, so background loads from one
 * test cannot post into the next. Pictures reach the app through PickerGallery, the content
 * provider the picker's URIs point at, and through postPhoto, which uploads straight to the
 * server. Colours are checked per channel with a tolerance in near, since PNG, JPEG and scaling
 * shift pixel values slightly, and signOut closes any active Session after every test.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.selnelio.meetapp.activity.core.Preview;
import com.selnelio.meetapp.activity.profile.AboutMeEdit;
import com.selnelio.meetapp.activity.profile.PersonalDetailsEdit;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.datastruct.FbLikedPageStructure;
import com.selnelio.meetapp.datastruct.GalleryStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs E1-E6: the own profile (ProfileEdit), its picture, gallery, sub-editors and preview. */
public class OwnProfileTest extends AppTestBase {

    /**
     * The own user's id, used as the screen's intent extra, as the stored preference, for every
     * server lookup and in the upload query parameters.
     */
    private static final String OWN = "1001";

    // ------------------------------------------------------------------ E1

    @Test
    public void profileEditShowsOwnProfileAndChangesNameAndStatus() throws Exception {
        // One gallery photo is posted first, so the gallery list below has exactly one row; the
        // Session is opened before the screen and closed again by signOut after the test.
        postPhoto(Color.GREEN);
        Session.openActiveSession(null, false, session -> { });
        ProfileEdit edit = openProfileEdit();
        TextView name = edit.findViewById(R.id.prof_edit_name);
        ListView pages = edit.findViewById(R.id.liked_page_lv);
        ListView gallery = edit.findViewById(R.id.gallery_lv);
        // Two liked pages and one gallery photo come from the server's record for OWN; the page
        // names arrive later than the rows themselves, hence the wait before their text is read.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, gallery.getAdapter().getCount());
        waitFor("the page names", () -> !page(pages, 0).getName().isEmpty() && !page(pages, 1).getName().isEmpty());
        assertEquals("Peter", name.getText().toString());
        assertEquals("Coffee first, then adventures", text(edit, R.id.prof_edit_status));
        assertEquals("3", text(edit, R.id.prof_edit_like_left_value));
        // Only the width, 500, and the centre colour of the profile picture are checked, not its
        // height.
        Bitmap picture = shown(edit.findViewById(R.id.prof_edit_prof_pic));
        assertEquals(500, picture.getWidth());
        assertColor(0x3366cc, picture);
        assertColor(Color.GREEN, ((ImageView) row(gallery, 0).findViewById(R.id.gallery_image)));
        // Rows are read as laid out or, failing that, freshly built by the adapter (see row), so
        // the page names are searched for in both rows' visible text together, in either order.
        String pageNames = visibleText(row(pages, 0)) + visibleText(row(pages, 1));
        assertTrue(pageNames, pageNames.contains("Jazz Cafe") && pageNames.contains("City Runners"));

        // Each edit dialog must open prefilled with the current value, which changeText asserts;
        // the screen's text is checked only after the server holds the new value.
        edit.findViewById(R.id.prof_edit_change_name_iv).performClick();
        changeText(ShadowDialog.getLatestDialog(), "Peter", "Pete");
        waitFor("the new name on the server", () -> "Pete".equals(info().getString("UserName")));
        assertEquals("Pete", name.getText().toString());

        edit.findViewById(R.id.prof_edit_status).performClick();
        changeText(ShadowDialog.getLatestDialog(), "Coffee first, then adventures", "Tea now");
        waitFor("the new status on the server", () -> "Tea now".equals(info().getString("UserStatusDesc")));
        assertEquals("Tea now", text(edit, R.id.prof_edit_status));

        // The info dialog repeats the count shown in prof_edit_like_left_value, here 3, and must
        // close on its confirm button.
        edit.findViewById(R.id.like_left_riv).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(text(info, R.id.text_tv), text(info, R.id.text_tv).startsWith("You can send 3 more friend requests"));
        info.findViewById(R.id.confirm_btn).performClick();
        assertFalse(info.isShowing());

        // pulled to refresh: the screen draws while it reloads, and everything comes back
        edit.onRefresh();
        ImageView pictureView = edit.findViewById(R.id.prof_edit_prof_pic);
        // The 500 px canvas matches the picture width; afterwards the lists must regain their one
        // gallery row and two page rows and every picture must load again.
        pictureView.draw(new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)));
        waitFor("the lists again", () -> gallery.getAdapter().getCount() == 1 && pages.getAdapter().getCount() == 2);
        loaded(edit, R.id.prof_edit_prof_pic, R.id.gallery_lv, R.id.liked_page_lv);
        assertColor(0x3366cc, pictureView);
    }

    // ------------------------------------------------------------------ E2

    @Test
    public void newProfilePictureIsPickedCroppedUploadedAndShownFromTheServer() throws Exception {
        ProfileEdit edit = openProfileEdit();

        edit.findViewById(R.id.ivCamera).performClick();
        // The camera icon first starts an ACTION_PICK for a result; answering it with a
        // PickerGallery URI makes the screen start a crop activity next.
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("new.png", Color.RED)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs here, so the test writes the crop result itself: a 200×200 red JPEG at
        // the file the crop intent names in EXTRA_OUTPUT, before reporting RESULT_OK.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Color.RED,
                new File(output.getPath()), Bitmap.CompressFormat.JPEG);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Confirming the upload dialog sends the picture; the server copy is decoded and its pixel
        // at (10, 10) must be near red, and the screen's own picture must follow.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Upload this picture?", text(confirm, R.id.text_tv));
        confirm.findViewById(R.id.dialog_confirm_send_image).performClick();
        waitFor("the new picture on the server", () -> server.profilePicture(OWN) != null
                && near(Color.RED, BitmapFactory.decodeByteArray(server.profilePicture(OWN), 0,
                server.profilePicture(OWN).length).getPixel(10, 10)));
        waitFor("the new picture shown", () -> near(Color.RED, shown(edit.findViewById(R.id.prof_edit_prof_pic)).getPixel(10, 10)));

        // A freshly opened editor shows the picture 500 px wide although the crop wrote 200×200,
        // so what it shows is the server's copy, not the local crop file.
        ProfileEdit again = openProfileEdit();
        assertEquals(500, shown(again.findViewById(R.id.prof_edit_prof_pic)).getWidth());
        assertColor(Color.RED, shown(again.findViewById(R.id.prof_edit_prof_pic)));
    }

    // ------------------------------------------------------------------ E3

    @Test
    public void galleryPhotosAreAddedOpenedInPreviewAndDeletedThere() throws Exception {
        // Stored because the ProfileEdit reopened at the end is built from the intent Preview
        // starts, not from openProfileEdit's intent with its extra.
        ownIdStoredAtStart();
        ProfileEdit edit = openProfileEdit();
        ListView gallery = edit.findViewById(R.id.gallery_lv);
        // addPhoto waits for both the server and the list to reach the given count, so the counts
        // 1 and 2 must follow the upload order.
        addPhoto(edit, picture("first.png", Color.BLUE), 1);
        addPhoto(edit, picture("second.png", Color.YELLOW), 2);
        List<String> ids = server.galleryIds(OWN);
        assertEquals(2, ids.size());
        assertColor(Color.YELLOW, (ImageView) row(gallery, 1).findViewById(R.id.gallery_image));

        // Clicking row 0 opens Preview over both photos; the pager must show the first, blue one
        // before the delete menu is used.
        gallery.performItemClick(row(gallery, 0), 0, 0);
        ActivityController<Preview> controller = next(edit, Preview.class);
        Preview preview = controller.get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor("the first photo in the viewer", () -> near(Color.BLUE, pageShown(pager)));

        // Delete sits behind the menu button and asks for confirmation with the
        // sure_to_delete_photo text.
        preview.findViewById(R.id.menu_btn).performClick();
        preview.findViewById(R.id.btn_delete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.sure_to_delete_photo), text(sure, R.id.text_tv));
        sure.findViewById(R.id.confirm_btn).performClick();
        // ids.subList(1, 2) is the second upload's id alone, e.g. [a, b] becomes [b], so the
        // server must drop exactly the photo on screen and keep the other.
        waitFor("the photo deleted on the server", () -> server.galleryIds(OWN).equals(ids.subList(1, 2)));
        waitFor("the viewer to keep the other photo", () -> pager.getAdapter().getCount() == 1);

        // Back finishes Preview; once it is destroyed the original editor is finishing too, and
        // Preview's next started activity must be a ProfileEdit whose gallery holds only the
        // yellow photo.
        preview.findViewById(R.id.back_btn).performClick();
        assertTrue(preview.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(edit.isFinishing());
        ProfileEdit reopened = loaded(next(preview, ProfileEdit.class).get(), R.id.prof_edit_prof_pic, R.id.gallery_lv, R.id.liked_page_lv);
        ListView left = reopened.findViewById(R.id.gallery_lv);
        assertEquals(1, left.getAdapter().getCount());
        assertColor(Color.YELLOW, ((GalleryStruct) left.getAdapter().getItem(0)).getBitmap());
    }

    /**
     * After a cancelled gallery pick, picking a profile picture must still lead to the crop
     * activity, both for a URI PickerGallery answers with a file path and for one under another
     * authority, and the server's gallery ids must stay as they were.
     */
    @Test
    public void profilePicturePickedAfterACancelledGalleryPickIsCropped() throws Exception {
        ProfileEdit edit = openProfileEdit();
        List<String> gallery = server.galleryIds(OWN);
        waitFor("the gallery picker", () -> {
            edit.findViewById(R.id.add_gallery_riv).performClick(); // "still loading" until the gallery is in
            return shadowOf(edit).peekNextStartedActivityForResult() != null;
        });
        // The cancel answers the gallery picker's own intent, taken off the queue by getNext so
        // the later checks see only the profile picture's intents.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());

        edit.findViewById(R.id.prof_edit_prof_pic).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("new.png", Color.RED)));
        assertEquals("com.android.camera.action.CROP", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        // a picker that gives no cursor to read a file path from: cropped all the same
        edit.findViewById(R.id.prof_edit_prof_pic).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult();
        // The crop intent started next must carry this URI unchanged as its data.
        Uri noCursor = Uri.parse("content://com.selnelio.meetapp.test.cloud/new.png");
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noCursor));
        assertEquals(noCursor, shadowOf(edit).getNextStartedActivityForResult().intent.getData());
        // The condition holds at once; the gallery ids are then compared with those read before
        // the cancelled pick, so none of the picks above may have added a gallery photo.
        waitFor("a while", () -> true);
        assertEquals(gallery, server.galleryIds(OWN));
    }

    /**
     * Five photos posted before the editor opens fill the gallery; tapping add must then show the
     * limit toast, and no activity for a result may have been started.
     */
    @Test
    public void galleryHoldsAtMostFivePhotos() throws Exception {
        for (int i = 0; i < 5; i++) {
            postPhoto(Color.GRAY);
        }
        ProfileEdit edit = openProfileEdit();
        String limit = "The gallery holds at most 5 pictures (limit reached)";
        waitFor("the limit message", () -> {
            edit.findViewById(R.id.add_gallery_riv).performClick(); // "still loading" until the gallery is in
            return limit.equals(ShadowToast.getTextOfLatestToast());
        });
        // getNextStartedActivityForResult gives null when nothing was started for a result, so the
        // picker never opened.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }

    // ------------------------------------------------------------------ E4

    @Test
    public void personalDetailsAreChangedSavedAndShownFromProfileEdit() throws Exception {
        // The details load after the screen starts, so they are awaited; the language and interest
        // values are shown cut after ten characters with ..., e.g. English and Cantonese as
        // English, C..., as the server check further down confirms.
        ProfileEdit edit = openProfileEdit();
        PersonalDetailsEdit details = openPersonalDetails(edit);
        waitFor("the details", () -> text(details, R.id.personal_details_lives_in_value).equals("Hong Kong, Kowloon")
                && text(details, R.id.personal_details_edit_nation_value).equals("Chinese")
                && text(details, R.id.personal_details_edit_occupation_value).equals("Engineer")
                && text(details, R.id.personal_details_edit_lang_value).equals("English, C...")
                && text(details, R.id.personal_details_edit_interest_value).equals("Hiking, Ph..."));
        assertEquals("peter88", text(details, R.id.personal_details_edit_user_id_value));
        // Birthdays show as day-month-year.
        assertEquals("14-05-1990", text(details, R.id.personal_details_edit_bd_value));

        details.findViewById(R.id.search_id_ll).performClick();
        changeText(ShadowDialog.getLatestDialog(), "peter88", "pete90");

        // DatePicker months count from 0, so updateDate(1991, 6, 9) is 9 July 1991, shown as
        // 09-07-1991.
        details.findViewById(R.id.bd_ll).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1991, 6, 9);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        // The place dialog takes the country and the city from two list dialogs, each picked with
        // choose, applies both on btn_confirm, and the shown value joins them as country, city.
        details.findViewById(R.id.lives_in_ll).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        place.findViewById(R.id.dialog_popup_lives_in).performClick();
        choose(details, "Taiwan");
        place.findViewById(R.id.dialog_popup_country).performClick();
        choose(details, "Taichung");
        place.findViewById(R.id.btn_confirm).performClick();

        details.findViewById(R.id.personal_details_nation_ll).performClick();
        choose(details, "Japanese");
        details.findViewById(R.id.personal_details_occupation_ll).performClick();
        choose(details, "Doctor");

        // addListItem appends French and Chess; the server check below expects them after the two
        // entries already there.
        details.findViewById(R.id.personal_detail_edit_lang_ll).performClick();
        addListItem(ShadowDialog.getLatestDialog(), "French");
        details.findViewById(R.id.personal_detail_edit_interest_ll).performClick();
        addListItem(ShadowDialog.getLatestDialog(), "Chess");

        assertEquals("pete90", text(details, R.id.personal_details_edit_user_id_value));
        assertEquals("09-07-1991", text(details, R.id.personal_details_edit_bd_value));
        assertEquals("Taiwan, Taichung", text(details, R.id.personal_details_lives_in_value));
        assertEquals("Japanese", text(details, R.id.personal_details_edit_nation_value));
        assertEquals("Doctor", text(details, R.id.personal_details_edit_occupation_value));
        details.findViewById(R.id.save_btn).performClick();
        assertTrue(details.isFinishing());

        // The server holds the birthday as text containing (millis), where millis is midnight of
        // 1991-07-09 in the test's default time zone as SimpleDateFormat parses it; place,
        // nationality and occupation are checked by their numeric ids.
        waitFor("the details on the server", () -> info().getString("SearchId").equals("pete90")
                && info().getInt("LiveInId") == 2 && info().getInt("CityId") == 5
                && info().getInt("NationalityId") == 4 && info().getInt("OccupationId") == 5
                && info().getString("Dob").contains("(" + new SimpleDateFormat("yyyy-MM-dd").parse("1991-07-09").getTime() + ")")
                && list("objUserLanguages", "UserLanguage").equals(Arrays.asList("English", "Cantonese", "French"))
                && list("objUserInterests", "UserInterest").equals(Arrays.asList("Hiking", "Photography", "Chess")));

        // A new details screen opened from the same editor must show what was saved.
        PersonalDetailsEdit again = openPersonalDetails(edit);
        waitFor("the new details shown", () -> text(again, R.id.personal_details_lives_in_value).equals("Taiwan, Taichung")
                && text(again, R.id.personal_details_edit_nation_value).equals("Japanese")
                && text(again, R.id.personal_details_edit_occupation_value).equals("Doctor")
                && text(again, R.id.personal_details_edit_lang_value).equals("English, C..."));
        assertEquals("pete90", text(again, R.id.personal_details_edit_user_id_value));
        assertEquals("09-07-1991", text(again, R.id.personal_details_edit_bd_value));
    }

    /**
     * Only the search id is edited; the values changed on the server after the screen loaded are
     * compared after the save with those set there, and occupation and languages with what the
     * record held from the start.
     */
    @Test
    public void savingPersonalDetailsPostsOnlyTheChangedFields() throws Exception {
        ProfileEdit edit = openProfileEdit();
        PersonalDetailsEdit details = openPersonalDetails(edit);
        waitFor("the details", () -> text(details, R.id.personal_details_edit_nation_value).equals("Chinese"));
        // changed meanwhile elsewhere: what the user leaves alone here is not posted, so it stays so
        info().put("NationalityId", 3).put("LiveInId", 4).put("CityId", 0);
        details.findViewById(R.id.search_id_ll).performClick();
        changeText(ShadowDialog.getLatestDialog(), "peter88", "pete90");
        details.findViewById(R.id.save_btn).performClick();
        waitFor("the search id on the server", () -> info().getString("SearchId").equals("pete90"));
        // The wait ends with the search id's post; the extra 300 ms lets any further post from the
        // save reach the server before the untouched fields are read.
        Thread.sleep(300);
        assertEquals(3, info().getInt("NationalityId"));
        assertEquals(4, info().getInt("LiveInId"));
        assertEquals(2, info().getInt("OccupationId"));
        assertEquals(Arrays.asList("English", "Cantonese"), list("objUserLanguages", "UserLanguage"));
    }

    // ------------------------------------------------------------------ E5

    @Test
    public void aboutMeIsSavedAndShownFromProfileEdit() throws Exception {
        // The About me editor opens prefilled from the server; saving finishes it, and a second
        // editor opened from the same ProfileEdit must show the saved text.
        ProfileEdit edit = openProfileEdit();
        edit.findViewById(R.id.prof_edit_about_me_ll).performClick();
        AboutMeEdit about = (AboutMeEdit) follow(edit);
        EditText content = about.findViewById(R.id.about_me_edit_content);
        assertEquals("Engineer who likes hiking and taking photos.", content.getText().toString());
        content.setText("Engineer, hiker and cook.");
        about.findViewById(R.id.save_btn).performClick();
        assertTrue(about.isFinishing());
        waitFor("about me on the server", () -> info().getString("AboutMe").equals("Engineer, hiker and cook."));

        edit.findViewById(R.id.prof_edit_about_me_ll).performClick();
        AboutMeEdit again = (AboutMeEdit) follow(edit);
        assertEquals("Engineer, hiker and cook.", text(again, R.id.about_me_edit_content));
    }

    // ------------------------------------------------------------------ E6

    @Test
    public void previewOpensTheOwnPublicProfile() throws Exception {
        // Preview finishes the editor and starts the public ProfileView for OWN; peek leaves that
        // intent queued, so follow can still take it.
        ProfileEdit edit = openProfileEdit();
        edit.findViewById(R.id.prof_edit_preview_btn).performClick();
        assertTrue(edit.isFinishing());
        Intent intent = shadowOf(edit).peekNextStartedActivity();
        assertEquals(OWN, intent.getStringExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER"));
        ProfileView view = loaded((ProfileView) follow(edit), R.id.prof_view_prof_pic, R.id.liked_page_lv);
        waitFor("the public profile", () -> "Peter".equals(text(view, R.id.prof_view_name))
                && "peter88".equals(text(view, R.id.prof_view_user_id_value)));
        // The percent view must be INVISIBLE on one's own public profile.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.prof_view_percent).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    @After
    public void signOut() {
        // Runs after every test, so a Session opened by one test, as the first one does, is closed
        // and its token cleared before the next.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }

    /** ProfileEdit as the More tab opens it, once it has loaded. */
    private static ProfileEdit openProfileEdit() {
        // setup() takes the activity through create, start and resume, and loaded then waits for
        // the profile picture and both lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEdit.class)
                .putExtra("COM_SELNELIO_MEETPP_USER_ID", OWN);
        return loaded(Robolectric.buildActivity(ProfileEdit.class, intent).setup().get(), R.id.prof_edit_prof_pic,
                R.id.gallery_lv, R.id.liked_page_lv);
    }

    /**
     * Waits until the screen shows its picture and every picture of the lists (gallery, liked pages)
     * instead of the placeholder, so that its threads post nothing into a later test.
     */
    private static <T extends Activity> T loaded(T screen, int picture, int... lists) {
        // The placeholder is the add drawable decoded from resources, and sameAs compares pixels,
        // so a row still showing it counts as not loaded.
        Bitmap placeholder = BitmapFactory.decodeResource(screen.getResources(), R.drawable.add);
        waitFor(screen.getClass().getSimpleName() + " loaded", () -> {
            // shown gives null until the ImageView holds a BitmapDrawable.
            boolean loaded = shown(screen.findViewById(picture)) != null;
            for (int id : lists) {
                ListView list = screen.findViewById(id);
                // With no adapter, loaded is false and the inner loop's loaded && guard stops
                // before getAdapter() is dereferenced; a list with an adapter but zero rows counts
                // as loaded.
                loaded &= list.getAdapter() != null;
                for (int i = 0; loaded && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    Bitmap bitmap = item instanceof GalleryStruct ? ((GalleryStruct) item).getBitmap() : ((FbLikedPageStructure) item).getPic();
                    // Plain assignment works here because the loop runs only while loaded is true,
                    // so it stops at the first unloaded row; any item that isn't a GalleryStruct
                    // is read as a liked page.
                    loaded = bitmap != null && !bitmap.sameAs(placeholder);
                }
            }
            return loaded;
        });
        return screen;
    }

    /**
     * Clicking the details row must start PersonalDetailsEdit, or the cast fails.
     */
    private static PersonalDetailsEdit openPersonalDetails(ProfileEdit edit) {
        edit.findViewById(R.id.prof_edit_personal_detail_ll).performClick();
        return (PersonalDetailsEdit) follow(edit);
    }

    /** The own id as the start stores it (ProfileEdit reads it when opened without extras). */
    private static void ownIdStoredAtStart() {
        // commit writes synchronously, so the id is stored before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE",
                Context.MODE_PRIVATE).edit().putString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", OWN).commit();
    }

    /**
     * getNextStartedActivity takes the intent off the queue; the asserts name the calling screen
     * when nothing started and check the target class before the activity is built and set up with
     * that same intent.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps "add photo" until the gallery has loaded, answers the picker, waits for the upload. */
    private static void addPhoto(ProfileEdit edit, Uri picture, int count) {
        ListView gallery = edit.findViewById(R.id.gallery_lv);
        waitFor("the picker", () -> {
            edit.findViewById(R.id.add_gallery_riv).performClick(); // "still loading" until the gallery is in
            return shadowOf(edit).peekNextStartedActivityForResult() != null;
        });
        // peek only looked; getNext takes the picker intent so later calls see only later intents.
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // count is the expected total after this upload, e.g. 2 for the second photo, and both the
        // server's ids and the list's rows must reach it.
        waitFor("photo " + count + " uploaded", () -> server.galleryIds(OWN).size() == count
                && gallery.getAdapter().getCount() == count);
    }

    /** Taps the named row of the list dialog that the screen shows. */
    private static void choose(PersonalDetailsEdit details, String item) {
        // The list dialog may not be showing yet, or its rows may still be empty, so the check
        // needs a showing dialog, a first row with text and a row matching item.
        waitFor("the list with " + item, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView list = d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.item_list_lv);
            return list != null && list.getAdapter() != null && visibleText(row(list, 0)).length() > 0
                    && indexOf(list, item) >= 0;
        });
        // The latest dialog is looked up again after the wait, since the one found inside the
        // lambda isn't kept.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.item_list_lv);
        // The choice is made with the row's dialog_item_btn, not with an item click on the list.
        row(list, indexOf(list, item)).findViewById(R.id.dialog_item_btn).performClick();
    }

    /**
     * Matches the row's visible text after trim, exactly and case-sensitively; -1 means no row
     * matches, which choose waits out.
     */
    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleText(row(list, i)).trim().equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a row to the editable list dialog, types the item into it and confirms. */
    private static void addListItem(Dialog dialog, String item) {
        ListView list = dialog.findViewById(R.id.dialog_add_item_lv);
        dialog.findViewById(R.id.btn_add_item).performClick();
        // The new row is taken to be the adapter's last one, and that row view must itself be an
        // EditText.
        int last = list.getAdapter().getCount() - 1;
        ((EditText) row(list, last)).setText(item);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Asserts the dialog was prefilled with old before typing, and that its confirm button closed
     * it.
     */
    private static void changeText(Dialog dialog, String old, String text) {
        EditText et = dialog.findViewById(R.id.et);
        assertEquals(old, et.getText().toString());
        et.setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The list's row view on screen, or as its adapter makes it when the list has not laid it out. */
    private static View row(ListView list, int position) {
        // A pending layout makes child positions stale, so the adapter is asked instead; otherwise
        // the index is relative to the first visible row, e.g. position 4 with first visible 3 is
        // child 1.
        View child = list.isLayoutRequested() ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    /**
     * Rows of the liked-page list are FbLikedPageStructure items.
     */
    private static FbLikedPageStructure page(ListView pages, int i) {
        return (FbLikedPageStructure) pages.getAdapter().getItem(i);
    }

    /**
     * Null when no drawable is set or it isn't a BitmapDrawable, which loaded and the waits treat
     * as not shown yet.
     */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Gives the centre pixel of the first pager child holding a bitmap, or 0 when none does yet; 0
     * is not near blue, so the wait for the first photo goes on.
     */
    private static int pageShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Bitmap b = shown((ImageView) pager.getChildAt(i));
            if (b != null) {
                return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
        }
        return 0;
    }

    /**
     * Throws if the view isn't a TextView; an EditText counts as one.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Read from the server on every call, so the waits see updates as they arrive.
     */
    private static JSONObject info() throws JSONException {
        return server.user(OWN).getJSONObject("objUserInfo");
    }

    /**
     * Collects key from each object of the array section in server order, e.g. objUserLanguages
     * with UserLanguage giving [English, Cantonese].
     */
    private static List<String> list(String section, String key) throws JSONException {
        JSONArray items = server.user(OWN).getJSONArray(section);
        String[] result = new String[items.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = items.getJSONObject(i).getString(key);
        }
        return Arrays.asList(result);
    }

    private static void assertColor(int rgb, ImageView view) {
        assertColor(rgb, shown(view));
    }

    /**
     * Only the centre pixel is compared, and the failure message shows both values in hex.
     */
    private static void assertColor(int rgb, Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel) + " is not " + Integer.toHexString(rgb), near(rgb, pixel));
    }

    /** Same colour within what JPEG and scaling change. */
    private static boolean near(int rgb, int pixel) {
        // Compares blue, green and red (shifts 0, 8, 16) and ignores alpha, so an rgb without
        // alpha such as 0x3366cc still matches an opaque pixel. Example: Color.RED against
        // 0xfff80502 gives differences 7, 5 and 2, all within 8, so true; a difference of 9 in any
        // channel gives false.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((rgb >> shift) & 0xff) - ((pixel >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** A picture in the phone's gallery app (the picker's content provider), as content://.../name. */
    private static Uri picture(String name, int color) throws IOException {
        // Registers PickerGallery so a query on the URI returns the file path, writes a 300×200
        // PNG of the colour into the cache folder, and registers a stream supplier so opening the
        // URI reads that same file.
        Robolectric.setupContentProvider(PickerGallery.class, PickerGallery.AUTHORITY);
        write(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), color,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), name), Bitmap.CompressFormat.PNG);
        Uri uri = Uri.parse("content://" + PickerGallery.AUTHORITY + "/" + name);
        // Each open gets a new FileInputStream; a missing file surfaces as a RuntimeException from
        // the supplier.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    /**
     * mkdirs makes sure the target folder exists, as for the crop output file; quality 100 is the
     * highest, PNG ignores it, and the small loss JPEG still brings is what near allows for.
     */
    private static void write(Bitmap bitmap, int color, File file, Bitmap.CompressFormat format) throws IOException {
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 100, out);
        out.close();
    }

    /** A gallery photo already on the server, posted as the app posts one. */
    private static void postPhoto(int color) throws IOException {
        // Posts the PNG bytes as the raw request body to AddGallery with OWN as both ids, and
        // fails unless the server answers 200.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/Image/AddGallery?nUserId=" + OWN
                + "&nOwnUserId=" + OWN).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        OutputStream out = conn.getOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertEquals(200, conn.getResponseCode());
    }

    /** The picker's side: a gallery app whose pictures are files in the cache folder (their bytes: see picture). */
    public static class PickerGallery extends ContentProvider {
        static final String AUTHORITY = "com.selnelio.meetapp.test.gallery";

        /**
         * Maps a URI to the cache file named by its last segment, the same path picture writes to.
         */
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and sort and always returns one row with a single DATA
         * column holding the file path, so a caller can read a file path from the cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file(uri).getAbsolutePath()});
            return cursor;
        }

        /**
         * Every URI is reported as PNG, the format picture writes.
         */
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Nothing is stored through this provider: insert returns null, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
