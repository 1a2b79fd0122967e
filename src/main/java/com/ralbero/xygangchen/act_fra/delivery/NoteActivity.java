/*
 * Lets the user build a delivery note by tapping preset phrases and entering the largest cargo
 * length and width, then returns all three to the screen that started it. Each preset phrase is
 * wrapped in a NoteItem whose confirm flag is toggled by a list tap. The tap appends the phrase to
 * the note field or removes it, and the adapter redraws the selected or unselected icon from that
 * flag. The title bar's right button checks the two sizes and finishes with the extras "note",
 * "length" and "width". initViews copies the values that initVariables read from the starting
 * intent into the edit fields, so initVariables must run first.
 */
package com.ralbero.xygangchen.act_fra.delivery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.infrastructure.ui.TitleBar;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.base.ReceiverBaseActivity;

import java.util.ArrayList;

/**
 * 追加备注
 */
public class NoteActivity extends ReceiverBaseActivity {
    private TitleBar titleBar;
    private EditText etNote;
    private EditText editMaxLength;
    private EditText editMaxWidth;
    private ListView listNotes;

    private NoteListAdapter noteListAdapter;

    /**
     * One NoteItem per preset phrase, in the same order as notes, so a list position indexes both;
     * the click handler and the adapter share this list.
     */
    private ArrayList<NoteItem> noteList = new ArrayList<>();
    private String[] notes = {
            "当日达", "次日达",
            "车到就可提",
            "有送货单", "仓库单子不可给客户",
            "盖雨布", "代换送货单",
            "货弯曲、生锈联系后再装",
            "车到加工", "包车", "配货", "质保书卸货",

    };

    /**
     * Holds the text built by the last phrase that was added; the confirm handler declares its own
     * local with the same name.
     */
    private String noteString = "";

    /**
     * These start as "" and are replaced in initVariables by the extras "maxLength", "maxWidth"
     * and "noteText"; an extra the caller did not supply comes back as null.
     */
    protected String maxLength = "";
    protected String maxWidth = "";
    protected String noteText = "";

    @Override
    protected void initVariables() {
        // Every item starts unselected, even when the incoming note text already contains some of
        // the phrases.
        for (int i = 0; i < notes.length; i++) {
            NoteItem noteItem = new NoteItem();
            noteItem.confirm = false;
            noteItem.noteText = notes[i];
            noteList.add(noteItem);
        }

        Intent intent = getIntent();
        maxLength = intent.getStringExtra("maxLength");
        maxWidth = intent.getStringExtra("maxWidth");
        noteText = intent.getStringExtra("noteText");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_note);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        etNote = (EditText) findViewById(R.id.etNote);
        editMaxLength = (EditText) findViewById(R.id.editMaxLength);
        editMaxWidth = (EditText) findViewById(R.id.editMaxWidth);
        listNotes = (ListView) findViewById(R.id.listNotes);

        noteListAdapter = new NoteListAdapter();
        listNotes.setAdapter(noteListAdapter);

        listNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped phrase. Selecting it appends the phrase and a space to
                // whatever is in the note field; deselecting it removes the phrase and its
                // trailing space.
                if (noteList.get(position).confirm) {
                    noteList.get(position).confirm = false;
                    String note = etNote.getText().toString();
                    // replaceAll reads the phrase as a regular expression. None of the presets
                    // contains a regex metacharacter, so each matches literally, and every
                    // occurrence followed by a space is removed, including ones the user typed in.
                    note = note.replaceAll(noteList.get(position).noteText + " ", "");
                    etNote.setText(note);
                } else {
                    noteList.get(position).confirm = true;
                    // Example: an empty field plus 当日达 gives "当日达 ", and then adding 包车 gives "当日达
                    // 包车 ". Each phrase keeps its trailing space, so the removal pattern above can
                    // find it again.
                    noteString = etNote.getText().toString() + noteList.get(position).noteText + " ";
                    etNote.setText(noteString);
                }
                // Redraws the rows so the tapped item shows its new icon.
                noteListAdapter.notifyDataSetChanged();
            }
        });
        // Runs when the user confirms. It checks the length and then the width, stopping at the
        // first one that fails, and only then returns the result.
        titleBar.setRigntOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is trimmed before it is checked and returned. The width below is
                // returned exactly as typed.
                String length = editMaxLength.getText().toString().trim();
                length = (length == null) ? "" : length;

                // An empty value is allowed and returned as empty. A non-empty value must be
                // a number greater than zero.
                if (!TextUtils.isEmpty(length) && size(length) <= 0) {
                    toast("货物最长不能为0");
                    return;
                }

                // Float.valueOf ignores leading and trailing spaces, so " 2 " passes the check,
                // but the returned width still contains the spaces.
                String width = editMaxWidth.getText().toString();
                width = (width == null) ? "" : width;

                if (!TextUtils.isEmpty(width) && size(width) <= 0) {
                    toast("货物最宽不能为0");
                    return;
                }

                String noteString = etNote.getText().toString();
                noteString = (noteString == null) ? "" : noteString;

                // The caller reads the result back under these three keys.
                Intent intent = new Intent();
                intent.putExtra("note", noteString);
                intent.putExtra("length", length);
                intent.putExtra("width", width);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Prefills the fields with the values passed in, so reopening the screen shows the last
        // result.
        editMaxLength.setText(maxLength);
        editMaxWidth.setText(maxWidth);
        etNote.setText(noteText);
    }

    @Override
    protected void loadData() {

    }

    /**
     * A typed size in metres, or 0 when the text is no number (e.g. a lone "."), which the
     * confirm handler refuses like a zero.
     */
    private static float size(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A preset phrase; confirm is true while the phrase is selected and controls which icon its
     * row shows.
     */
    private class NoteItem {
        boolean confirm;
        String noteText;
    }

    /**
     * Reads noteList directly, so any change to an item's flag appears only after
     * notifyDataSetChanged.
     */
    private class NoteListAdapter extends BaseAdapter {
        public NoteListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return noteList.size();
        }

        @Override
        public Object getItem(int position) {
            return noteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, matching the fixed order of noteList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder stored as the view's tag, and recycled rows reuse that
            // holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_notes, null);
                viewHolder = new ViewHolder();
                viewHolder.ivNote = (ImageView) convertView.findViewById(R.id.ivNote);
                viewHolder.tvNote = (TextView) convertView.findViewById(R.id.tvNote);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NoteItem noteItem = noteList.get(position);
            // The icon is set on every call, in both branches, so a recycled row never keeps the
            // icon of the item it showed before.
            if (noteItem.confirm) {
                final Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
                viewHolder.ivNote.setImageDrawable(drawable);
            } else {
                final Drawable drawable = getResources().getDrawable(R.drawable.unconfirm_icon);
                viewHolder.ivNote.setImageDrawable(drawable);
            }

            viewHolder.tvNote.setText(noteItem.noteText);
            return convertView;
        }

        class ViewHolder {
            ImageView ivNote;
            TextView tvNote;

        }
    }
}
