/*
 * Backs a ListView of people, each row showing a badge image, name, account and a check box whose
 * state is kept in the PeopleInfo items themselves. getView builds or reuses a row, fills it from
 * itemList, and wires the check box so every toggle writes back to the item at that position and
 * then calls the registered OnCheckListener. The adapter holds the caller's list rather than a
 * copy, so getItemList and outside code see the same check flags. setOnCheckListener must be
 * called before any row is toggled, because the change handler always calls the listener.
 */
package com.dorvalix.oc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.util.Util_APN;
import com.dorvalix.oc.util.Util_File;

import java.util.ArrayList;

public class PickerCCAdapter extends BaseAdapter{

    private boolean proxy = false;
    private OnCheckListener checkListener;

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<PeopleInfo> itemList;
    private ListView listView;
    private int item;

    public PickerCCAdapter(Context context, ArrayList<PeopleInfo> array) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.itemList = array;

        this.proxy = Util_APN.getNetProxy();
    }

    public ArrayList<PeopleInfo> getItemList(){
        return itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates and looks up its four views once; the ViewHolder stored in the tag
        // lets recycled rows skip findViewById.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_picker, null);
            viewHolder = new ViewHolder();
            viewHolder.img_badge = (ImageView)convertView.findViewById(R.id.list_picker_img_badge);
            viewHolder.text_name = (TextView)convertView.findViewById(R.id.list_picker_text_name);
            viewHolder.text_telphone = (TextView)convertView.findViewById(R.id.list_picker_text_phone);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.list_picker_checkBox);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        PeopleInfo info = itemList.get(position);
        // Reset to the default badge first, since a recycled row may still show the previous
        // person's picture when no cached file exists for this one.
        viewHolder.img_badge.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sss));
        // For example, a user ID of 42 gives ImageCachePath + "42" + format.
        String path = Config.ImageCachePath + info.getUserID() + Config.format;

        // 本地加载图片
        boolean isExists = Util_File.isFileExists(path);
        if (isExists){
            viewHolder.img_badge.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        viewHolder.text_name.setText(info.getUserName());
        viewHolder.text_telphone.setText(info.getAccount());
        // The listener is replaced before setChecked below; in the reverse order, setting a
        // recycled row's box would fire the old listener and write this item's state into the item
        // at the row's previous position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    itemList.get(position).setCheck(true);

                }else{
                    itemList.get(position).setCheck(false);

                }
                checkListener.onCheck();
            }
        });
        viewHolder.checkBox.setChecked(itemList.get(position).isCheck());

        return convertView;
    }

    private class ViewHolder{
        ImageView img_badge;
        TextView text_name;
        TextView text_telphone;
        CheckBox checkBox;
    }


    public void setOnCheckListener(OnCheckListener checkListener){
        this.checkListener = checkListener;
    }

    public interface OnCheckListener{
        /**
         * The adapter does not use the returned boolean.
         */
        public boolean onCheck();
    }

}
