package com.cyratia.stock.master.adapters;

import android.content.Context;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.UserMessage;
import com.cyratia.stock.master.utils.DataHelper;

import java.util.List;

public class UserMessageAdapter extends HeaderFooterAdapter<UserMessage> {

  private long lastCreateTime = 0;

  public UserMessageAdapter(int layoutId, List<UserMessage> userMessages, Context context) {
    super(layoutId, userMessages, context);
  }

  @Override
  public void convertItem(final CommonViewHolder holder, UserMessage userMessage, int position,
      Context context) {

    // Types 6, 7 and 8 select the system, subscription and column icons. Other types keep the icon
    // already on the row.
    if(userMessage.type == 6){
      holder.setImageResource(R.id.iv_msg_icon, R.mipmap.icon_msg_sys);
    }else if(userMessage.type == 7){
      holder.setImageResource(R.id.iv_msg_icon, R.mipmap.icon_msg_subs);
    }else if(userMessage.type == 8){
      holder.setImageResource(R.id.iv_msg_icon, R.mipmap.icon_msg_column);
    }

    holder.setText(R.id.tv_msg_content, userMessage.content);

      // The time and the spacer are shown one at a time, never both. lastCreateTime holds the
      // time of the message above in the list (the list has no header row), 0 for the first.
      lastCreateTime = position > 0 ? getItem(position - 1).createtime : 0;
      holder.setVisible(R.id.tv_msg_time, DataHelper.isFiveMinuteLater(userMessage.createtime, lastCreateTime));
      holder.setVisible(R.id.view_space, !DataHelper.isFiveMinuteLater(userMessage.createtime, lastCreateTime));
      holder.setText(R.id.tv_msg_time, DataHelper.getTime(userMessage.createtime));

  }
}
