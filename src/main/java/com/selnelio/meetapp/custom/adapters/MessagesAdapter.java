/*
 * Turns a list of QuickBlox chat messages into chat rows for a ListView, choosing a row layout
 * from each message's custom properties. getView first reads "isSelf" to pick the sent or received
 * set of layouts. It then reads "STR_KEY_MSG_TYPE" to pick an emoji, picture, date-divider,
 * load-more or text row. Time text comes from "msg_hour" and "msg_minute", and the delivery label
 * comes from "msg_status". The list is kept by reference, so the caller's edits show on the next
 * redraw.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.emoji.Emoji;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.TimeUtil;
import com.quickblox.chat.model.QBChatMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessagesAdapter extends BaseAdapter {
    private Context context;
    private List<QBChatMessage> messagesItems;
    private Handler mHandler = new Handler();
    Typeface typefaceRegular;
    /**
     * Uses a fixed English locale so month abbreviations do not follow the device language; day 5
     * of the third month prints as "05 Mar" followed by the four-digit year.
     */
    private DateFormat formatterDate;

    public MessagesAdapter(Context context, List<QBChatMessage> messagesItems) {
        this.context = context;
        this.messagesItems = messagesItems;

        // Loaded once here and shared by every text row, rather than on each getView call.
        typefaceRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");

        formatterDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    }

    @Override
    public int getCount() {
        return messagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QBChatMessage m = messagesItems.get(position);
        // Each branch below inflates a new row instead of filling convertView, so a recycled row
        // of another layout is never bound with the wrong fields.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both stay empty unless both properties are present; a message that has an hour but no
        // minute shows only ":" after its status word.
        String strHour = "";
        String strMinute = "";
        try {
            Object objHour = m.getProperty("msg_hour");
            Object objMinute = m.getProperty("msg_minute");

            if ((objHour != null) && (objMinute != null)) {
                strHour = objHour.toString();
                strMinute = objMinute.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The property is compared with the strings "true" and "false"; any other value matches
        // neither branch, and the incoming convertView is returned as given.
        if (m.getProperty("isSelf").equals("true")) {

            if (m.getProperty("STR_KEY_MSG_TYPE").equals("EMO")) {
                convertView = mInflater.inflate(R.layout.row_layout_msg_sent_emoji, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.sent_emoji_iv);
                imageView.setImageResource(Emoji.find(m.getBody()));

            } else if (m.getProperty("STR_KEY_MSG_TYPE").equals("PIC")) {
                convertView = mInflater.inflate(R.layout.row_layout_msg_sent_img, null);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.private_message_send_img);
                Bitmap bitmap = ImageUtil.decodeBase64(m.getBody());

                // Scales the height to keep the bitmap's aspect ratio at the layout's pixel width:
                // width 200 with a 400x300 bitmap gives 200*300/400 = 150. Multiplying before the
                // integer division keeps precision. The layout must give a real pixel width,
                // because match-parent and wrap-content are negative constants.
                imageView.getLayoutParams().height = imageView.getLayoutParams().width * bitmap.getHeight()/bitmap.getWidth();
                imageView.setImageBitmap(bitmap);


                TextView tvImageStatus = (TextView) convertView.findViewById(R.id.image_delivery_status_iv);
                tvImageStatus.setTypeface(typefaceRegular);


                // "ST" shows sent, "RD" seen, "FL" fail in a new text colour, and "SD" sending; a
                // missing or other code keeps the layout's text. Parts are joined without padding,
                // so hour 9 and minute 5 give "sent   9:5".
                if (m.getProperty("msg_status") != null) {
                    if (m.getProperty("msg_status").equals("ST"))
                        tvImageStatus.setText("sent   " + strHour + ":" + strMinute);
                    else if (m.getProperty("msg_status").equals("RD"))
                        tvImageStatus.setText("seen   " + strHour + ":" + strMinute);
                    else if (m.getProperty("msg_status").equals("FL")) {
                        tvImageStatus.setText("fail   " + strHour + ":" + strMinute);
                        tvImageStatus.setTextColor(Color.parseColor("#ff0000"));
                    } else if (m.getProperty("msg_status").equals("SD"))
                        tvImageStatus.setText("sending   " + strHour + ":" + strMinute);
                }
            }

            else if (m.getProperty("STR_KEY_MSG_TYPE").equals("DATE")) {
                // Any failure in parsing or lookup is caught and logged, and the divider keeps its
                // layout's default text.
                try {
                    convertView = mInflater.inflate(R.layout.row_layout_msg_date_divider, null);

                    TextView textView = (TextView) convertView.findViewById(R.id.private_message_date_divider);
                    // DATETIME must be stored as a String; any other type throws
                    // ClassCastException, which the catch absorbs.
                    Date date = TimeUtil.stringToDatetime((String) m.getProperty("DATETIME"));
                    int nDaysBefore = TimeUtil.nDayBefore(date);
                    String sDate;
                    // 0 days back shows the localized "today" string, 1 shows "yesterday", and any
                    // other count shows the full formatted date.
                    switch (nDaysBefore) {
                        case 0:
                            sDate = context.getResources().getString(R.string.today);
                            break;
                        case 1:
                            sDate = context.getResources().getString(R.string.yesterday);
                            break;
                        default:
                            sDate = formatterDate.format(date);
                            break;
                    }
                    textView.setText(sDate);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (m.getProperty("STR_KEY_MSG_TYPE").equals("LM")) {
                convertView = mInflater.inflate(R.layout.row_layout_load_more_message, null);
            }

            else {
                convertView = mInflater.inflate(R.layout.row_layout_msg_sent, null);

                TextView txtMsg = (TextView) convertView.findViewById(R.id.row_layout_private_message_sent_text);
                txtMsg.setTypeface(typefaceRegular);
                txtMsg.setText(m.getBody());

                TextView tvMsgStatus = (TextView) convertView.findViewById(R.id.row_layout_private_message_sent_status);
                tvMsgStatus.setTypeface(typefaceRegular);


                // Uses the same codes as picture rows but with capitalised words and a different
                // failure colour, e.g. "Failed  9:5".
                if (m.getProperty("msg_status") != null) {
                    if (m.getProperty("msg_status").equals("ST"))
                        tvMsgStatus.setText("Sent  " + strHour + ":" + strMinute);
                    else if (m.getProperty("msg_status").equals("RD"))
                        tvMsgStatus.setText("Seen  " + strHour + ":" + strMinute);
                    else if (m.getProperty("msg_status").equals("FL")) {
                        tvMsgStatus.setText("Failed  " + strHour + ":" + strMinute);
                        tvMsgStatus.setTextColor(Color.parseColor("#e8634f"));
                    } else if (m.getProperty("msg_status").equals("SD"))
                        tvMsgStatus.setText("Sending  " + strHour + ":" + strMinute);

                }
            }
        }

        // Message received
        else if (m.getProperty("isSelf").equals("false")) {
            // Received messages have no date-divider or load-more case, so "DATE", "LM" and any
            // other type besides EMO and PIC become plain text rows.
            if (m.getProperty("STR_KEY_MSG_TYPE").equals("EMO")) {
                convertView = mInflater.inflate(R.layout.row_layout_msg_received_emoji, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.rcv_emoji_iv);
                imageView.setImageResource(Emoji.find(m.getBody()));
            } else if (m.getProperty("STR_KEY_MSG_TYPE").equals("PIC")) {
                convertView = mInflater.inflate(R.layout.row_layout_msg_received_pic, null);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.image_iv);
                Bitmap bitmap = ImageUtil.decodeBase64(m.getBody());
                // Unlike the sent picture row, the height is not rescaled here, so the layout's
                // own sizing applies.
                imageView.setImageBitmap(bitmap);
            }

            else {
                convertView = mInflater.inflate(R.layout.row_layout_msg_received, null);

                TextView txtMsg = (TextView) convertView.findViewById(R.id.row_layout_private_message_rcv_text);
                txtMsg.setTypeface(typefaceRegular);
                txtMsg.setText(m.getBody());

                TextView tvReceiveTime = (TextView) convertView.findViewById(R.id.row_layout_private_message_rcv_status);
                // Received text rows show only the time, with no status word.
                tvReceiveTime.setText(strHour + ":" + strMinute);
                tvReceiveTime.setTypeface(typefaceRegular);
            }

        }

        return convertView;
    }




}
