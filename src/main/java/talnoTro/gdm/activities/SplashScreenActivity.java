/*
 * Turns the launching intent into a single "urlString" extra, forwards it to MainActivity and
 * closes itself. Shared plain text, a web search query or a viewed URI pass their text through,
 * and the marker "0" is sent when those carry nothing. A launcher start, an intent with no action,
 * or any exception gives "1". Other actions send no extra.
 */
package talnoTro.gdm.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b=new Bundle();
        try{
            Intent intent = getIntent();
            final String action = intent.getAction();
            String urlString;
            // TextUtils.isEmpty is true for null as well as an empty string, so an intent with no
            // action takes the "1" branch.
            if(!TextUtils.isEmpty(action)) {
                String str;
                switch(action){
                    case Intent.ACTION_SEND:{
                        final String type = intent.getType();
                        // Only text/plain shares are read; any other type, such as an image share,
                        // gives "0".
                        if(type!= null && "text/plain".equals(type)) {
                            final String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                            if(!TextUtils.isEmpty(sharedText)) {
                                str = sharedText;
                            } else {
                                str = "0";
                            }
                        } else {
                            str = "0";
                        }
                        break;
                    } case Intent.ACTION_WEB_SEARCH:{
                        final String search = intent.getStringExtra(SearchManager.QUERY);
                        if(!TextUtils.isEmpty(search)) {
                            str = search;
                        } else {
                            str = "0";
                        }
                        break;
                    } case Intent.ACTION_VIEW:{
                        final Uri data = intent.getData();
                        if(data == null) {
                            str = "0";
                        } else {
                            // The whole URI string is forwarded, so a tapped https link arrives
                            // unchanged.
                            str = data.toString();
                        }
                        break;
                    } case Intent.ACTION_MAIN:{
                        str = "1";
                        break;
                    }default:
                        // other actions pass no urlString
                        str = null;
                }
                urlString = str;
            } else {
                urlString = "1";
            }
            // Other actions leave str null, so no key is put and MainActivity receives an empty
            // bundle.
            if (urlString != null) {
                b.putString("urlString", urlString);
            }
        }catch (Exception e){
            // A failure anywhere above still reaches MainActivity, with "1".
            b.putString("urlString","1");
        }
        Intent intent=new Intent(this,MainActivity.class);
        intent.putExtras(b);
        startActivity(intent);
        // finish removes this screen, so Back from MainActivity does not return to it.
        finish();
    }
}
