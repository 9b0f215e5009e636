/*
 * Starts the main activity the way the launcher does and checks the titles of the three home tabs.
 * With the backend answering, each title must equal the English label under labels.en in the data
 * file. With the backend stopped before launch, the tabs must show their built-in English titles.
 * The tab count is polled before any title is read, because the tabs may be added after setup
 * returns.
 */
package com.qualavia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavia.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

public class MainActivityTest extends AppTestBase {

    /** MainActivity as the launcher starts it. */
    public static MainActivity launch() {
        // setup() runs create, start and resume, so the returned activity already has its views
        // and has begun its start-up work; other test classes call this to open the home screen.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void launcherShowsTheThreeTabsTitledFromTheServedLabels() throws Exception {
        final MainActivity activity = launch();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tl_home)).getTabCount() == 3);
        TabLayout shown = activity.findViewById(R.id.tl_home);
        // The expected titles are read from the labels.en object of the data file, so changing a
        // label there does not break the assertions.
        JsonObject labels = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("labels").getAsJsonObject("en");
        assertEquals(labels.get("Offices").getAsString(), shown.getTabAt(0).getText().toString());
        assertEquals(labels.get("E-Catalogues").getAsString(), shown.getTabAt(1).getText().toString());
        assertEquals(labels.get("Offers").getAsString(), shown.getTabAt(2).getText().toString());
    }

    @Test
    public void withNoLabelsServedTheTabsTakeTheirEnglishTitles() {
        // With the backend stopped, no labels can be fetched, yet the tabs must still reach a
        // count of three.
        backend.stop();
        final MainActivity activity = launch();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tl_home)).getTabCount() == 3);
        TabLayout shown = activity.findViewById(R.id.tl_home);
        // Joining the three titles with | checks all of them, and their order, in one assertion.
        assertEquals("Offices|E-Catalogues|Offers", shown.getTabAt(0).getText() + "|" + shown.getTabAt(1).getText()
                + "|" + shown.getTabAt(2).getText());
    }
}
