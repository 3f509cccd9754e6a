/*
 * Shows the information screen by loading its layout; both streaming screens' information menu
 * items open it.
 */
package com.selrenor.radiosucr;

import android.app.Activity;
import android.os.Bundle;

public class info extends Activity {
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rar_streaming_vea_radio_info);
       
        
    }
}
