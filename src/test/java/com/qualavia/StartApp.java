package com.qualavia;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualavia.activities.MainActivity;

import org.junit.Test;

/**
 * The README's start command: the stand-in backend plus MainActivity as the launcher starts it,
 * printing what the main screen shows. Not a test of its own (its name keeps it out of `mvn test`).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        final MainActivity activity = MainActivityTest.launch();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_offices_list)).getAdapter().getItemCount() > 0);
        StringBuilder screen = new StringBuilder("\n=== Main screen ===\nHeader: ")
                .append(((TextView) activity.findViewById(R.id.tv_header_title)).getText())
                .append(" | offices: ").append(activity.mOfficeCountTV.getText()).append("\nTabs:");
        TabLayout tabs = activity.findViewById(R.id.tl_home);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(tabs.getTabAt(i).isSelected() ? "  [" : "  ").append(tabs.getTabAt(i).getText())
                    .append(tabs.getTabAt(i).isSelected() ? "]" : "");
        }
        RecyclerView rows = activity.findViewById(R.id.rv_offices_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            screen.append("\n  - ").append(((TextView) row.findViewById(R.id.tv_title)).getText())
                    .append(", ").append(((TextView) row.findViewById(R.id.tv_city_name)).getText())
                    .append(", ").append(((TextView) row.findViewById(R.id.tv_location)).getText());
        }
        System.out.println(screen);
    }
}
