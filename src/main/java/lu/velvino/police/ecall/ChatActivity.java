/*
 * Screen where the user types one message; sending returns it to the calling activity as a result
 * and closes the screen. A subclass assigns the view fields once the layout is set and only then
 * calls init, which needs buttonSendMessage to be non-null.
 */
package lu.velvino.police.ecall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import lu.velvino.police.PoliceApplication;
import lu.velvino.police.single_views.ButtonLarge;

public class ChatActivity extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "RESULT_MESSAGE";

    PoliceApplication application;

    ButtonLarge buttonSendMessage;

    EditText editTextMessage;

    void init() {
        buttonSendMessage.setOnClickListener(this::sendMessage);
    }

    private void sendMessage(View view) {
        Intent intent = new Intent();
        // The caller reads the typed text from the result Intent under EXTRA_MESSAGE.
        intent.putExtra(EXTRA_MESSAGE, editTextMessage.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the message in a dialog on this activity.
     */
    void displayMessage(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .show();
    }

    void back() {
        onBackPressed();
    }
}
