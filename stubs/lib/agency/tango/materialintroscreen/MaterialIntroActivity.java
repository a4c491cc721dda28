// Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango.materialintroscreen):
// shows the slides given to addSlide one at a time above a next button built in code. Next first
// asks the slide for any missing permissions; while needed ones are still missing it shows the
// slide's cantMoveFurtherErrorMessage() and asks again; otherwise it moves on, and after the last
// slide calls onLastSlidePassed() and finishes.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private int current = -1;
    /** Whether the current slide has already asked for its permissions. */
    private boolean asked;
    private FrameLayout slideContainer;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        slideContainer = new FrameLayout(this);
        slideContainer.setId(View.generateViewId());
        root.addView(slideContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Adds a slide after the others; the first one added is shown at once. Call after onCreate. */
    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (current < 0) {
            show(0);
        }
    }

    private void show(int index) {
        current = index;
        asked = false;
        SlideFragment slide = slides.get(index);
        slideContainer.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        nextButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        getSupportFragmentManager().beginTransaction().replace(slideContainer.getId(), slide).commit();
    }

    private void next() {
        SlideFragment slide = slides.get(current);
        if (!asked && slide.hasAnyPermissionsToGrant()) {
            asked = true;
            slide.askForPermissions();
        } else if (slide.hasNeededPermissionsToGrant()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
            slide.askForPermissions();
        } else if (current + 1 < slides.size()) {
            show(current + 1);
        } else {
            onLastSlidePassed();
            finish();
        }
    }

    /** Called once the last slide is passed, just before the activity finishes. */
    public void onLastSlidePassed() {
    }
}
