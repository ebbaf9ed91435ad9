/*
 * Shows the feedback screen, styled by two int extras of the launching intent: "theme" picks the
 * theme and "color" sets the status bar color. The header text is given the medium typeface from
 * the FontManager singleton. The activity listens to its own back button; a click hides the soft
 * keyboard and then closes the screen.
 */
package jalrarex.jio.com.jiofeedbackaar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import jalrarex.jio.com.jiofeedbackaar.fonts.FeedbackIconTextView;
import jalrarex.jio.com.jiofeedbackaar.fonts.FontManager;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    private FeedbackIconTextView backButton;
    private TextView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // setTheme has to run before super.onCreate and setContentView so the inflated views use
       // that theme. A missing "theme" extra gives 0.
       setTheme(getIntent().getIntExtra("theme",0));
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_feedback);
       // setStatusBarColor exists only from Lollipop on, so applyStatusBarColor is called only on
       // those releases.
       if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

           if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               applyStatusBarColor();
           }
       }
       headerView = findViewById(R.id.Header);
       backButton = findViewById(R.id.feedback_back);

        FontManager manager = FontManager.getInstance();
        Typeface face = manager.getMediumTypeface(this);
        headerView.setTypeface(face);

        // Only the back button is registered, so onClick always handles a back press.
        backButton.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        // A missing "color" extra gives 0, which as an ARGB value is fully transparent.
        int color = getIntent().getIntExtra("color",0);
        Window window = this.getWindow();
        // The window has to draw its own system bar backgrounds, and must not be translucent, for
        // setStatusBarColor to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed using the clicked view's window token before finish(), so it does
        // not stay on screen after the activity closes.
        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(v
                    .getWindowToken(), 0);
        this.finish();
    }
}
