/*
 * Drives a chat-style message screen. When the view is created, one incoming message is picked at
 * random from mainActivity.listSMSMessage and added. Each later tap on send appends the typed text
 * as an outgoing message. Every message goes through myFunctionMessage, which adds a timestamped
 * row map to listItem, builds a new adapter over the whole list and scrolls to the newest row. The
 * rows are drawn by myAdapter, which enlarges their text.
 */
package com.midedor.epSlave;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cprr.epSlave.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FragmentMsg extends Fragment {

    Context context = null;
    View viewFrag = null;
    MainActivity mainActivity = null;
    Button idSendButton = null;
    EditText idEditText = null;

    public ArrayList<HashMap<String, String>> listItem = null;
    public HashMap<String, String> map = null;
    private ListView idListView;

    public FragmentMsg() {
        mainActivity = new MainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        viewFrag = inflater.inflate(R.layout.fragment_message, container, false);

        idSendButton = (Button) viewFrag.findViewById(R.id.idSendButton);
        idEditText = (EditText) viewFrag.findViewById(R.id.idMessage);
        idListView = (ListView) viewFrag.findViewById(R.id.idListMessage);

        // listItem is created anew on each onCreateView, so messages from an earlier view are not
        // kept.
        listItem = new ArrayList<HashMap<String, String>>();
        idSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed only for this check, so blank or whitespace-only input shows
                // a toast and sends nothing. Valid text is passed on untrimmed.
                if (idEditText.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Message non conforme!!!", Toast.LENGTH_LONG).show();
                } else {
                    // true marks the message as outgoing, so its icon goes on the right.
                    myFunctionMessage(idEditText.getText().toString(), true);

                    // definition of a service InputMethodManager
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //hide the keyboard
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    // Clearing the field after sending keeps the same text from being sent twice
                    // by a second tap.
                    idEditText.setText("");
                }
            }
        });

        Random rand = new Random();
        // nextInt(10) yields 0 to 9, so listSMSMessage needs at least ten non-null entries. An
        // empty entry falls back to entry 0.
        int randomValue = rand.nextInt(10);
        Log.i("Log_rnd", "randomValue=" + randomValue + ", list=" + mainActivity.listSMSMessage[randomValue]);
        if (!mainActivity.listSMSMessage[randomValue].isEmpty()) {
            myFunctionMessage(mainActivity.listSMSMessage[randomValue], false);
        } else {
            myFunctionMessage(mainActivity.listSMSMessage[0], false);
        }

        return viewFrag;
    }

    /**
     * Each call adds a map to listItem and then replaces the adapter. After a third call, for
     * example, the list holds three rows and the selection moves to index 2.
     */
    void myFunctionMessage(String inOutMessage, boolean inOrOut) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            // A fresh map is needed for every message, because listItem keeps a reference to each
            // one; the map field only points at the latest.
            map = new HashMap<String, String>();
            map.put("Title", currentDateandTime);
            map.put("Message", inOutMessage);
            if (inOrOut) {
                // SimpleAdapter parses these strings as drawable resource ids. 0 is not a valid
                // id, so that side of the row shows no image.
                map.put("img_left", String.valueOf(0));
                map.put("img_right", String.valueOf(R.drawable.logo_msg_out));
            } else {
                map.put("img_left", String.valueOf(R.drawable.logo_msg_in));
                map.put("img_right", String.valueOf(0));
            }
            listItem.add(map);

            // The from keys and to view ids are paired by position. For example, "Title" fills
            // idTitleMessage.
            myAdapter sim_adapter = new myAdapter(context,
                    listItem, //The source for the dataset (model) behind this view (listItem)
                    R.layout.message_list, //Layout for a single row in custom MessageListView "message_list.xml"
                    new String[] {"img_left", "Title", "Message", "img_right"},
                    new int[] {R.id.img_left, R.id.idTitleMessage, R.id.idTextMessage, R.id.img_right});

            // Set Adapter to populate and diplay the items in layout
            idListView.setAdapter(sim_adapter);
            // The list cannot be empty here because a row was just added, so the index is at least
            // 0.
            idListView.setSelection(sim_adapter.getCount() - 1);
    }

    /**
     * SimpleAdapter binds each row from its map, and this subclass then enlarges the text of every
     * row.
     */
    public class myAdapter extends SimpleAdapter {

        public myAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[]to){
            super(context, items, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // super.getView inflates or reuses the row and fills it from the map, so the size
            // change below also applies to recycled rows.
            View view = super.getView(position, convertView, parent);
            TextView lbl_title = (TextView) view.findViewById(R.id.idTitleMessage);
            TextView lbl_message = (TextView) view.findViewById(R.id.idTextMessage);

            // setTextSize(float) uses scaled pixels, so both lines are 20 sp.
            lbl_title.setTextSize(20f);
            lbl_message.setTextSize(20f);

            return view;
        }
    }
}
