/*
 * Start screen with two routes: button bb starts the camera screen, and button cc asks the system
 * gallery for an image with ACTION_PICK. onCreate makes the window full-screen and wires both
 * buttons. onActivityResult then handles only the PICK_IMAGE request, passing a returned image Uri
 * to PhotoEditorActivity as a string extra.
 */
package us.telletia.janusz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Start screen: opens the camera screen, or the editor for an image picked from the gallery.
 */
public class MainActivity extends Activity {
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from any other result it
     * receives.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called after content is added,
        // Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b);
        findViewById(R.id.bb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainCameraActivity.class));
            }
        });
        findViewById(R.id.cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the pick without checking its outcome here; a cancel or an empty result
                // is sorted out in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the user on this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent i = new Intent(getApplicationContext(), PhotoEditorActivity.class);
            // PhotoEditorActivity parses this string back with Uri.parse.
            i.putExtra("uri", data.getData().toString());
            startActivity(i);
        }
    }
}
