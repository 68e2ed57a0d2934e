/*
 * Binds each Tygia entry of a RecyclerView to an SMSHolder row showing its name, its chip amount
 * and an action button. For entries that carry SMS data, tapping the button starts an external
 * activity preloaded with the SMS number as the address. The message body is chosen by the SIM
 * operator name.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.util.SystemUtils;

import java.util.ArrayList;

import vn.pellerio.bomgame.response.addmoney.Tygia;
import vn.pellerio.bomgame.ui.viewhoder.SMSHolder;

public class SMSAdapter extends BaseRecyclerAdapter<Tygia, SMSHolder> {

    public SMSAdapter(Context context, int resource, ArrayList<Tygia> objects) {
        super(context, resource, objects);
    }

    @Override
    public void onBindViewHolder(final SMSHolder holder,int position) {
        // The click listener captures this final reference, so a later tap acts on the entry bound
        // at this moment.
        final Tygia data = objects.get(position);
        holder.tvMoney.setText(data.getName());
        // Example: a virtual amount of 500 shows as "500 Chip".
        holder.tvChip.setText(String.format("%d Chip", data.getVirtualAmt()));
        // An entry without SMS shows "Mua", one with SMS the layout's "Nạp", on a recycled holder too.
        if(data.getSms() == null){
            holder.btnNap.setText("Mua");
        }else{
            holder.btnNap.setText("Nạp");
        }
        holder.btnNap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Entries without SMS data ignore the tap, which matches the "Mua" label set above.
               if(data.getSms() != null){
                   Uri smsUri = Uri.parse("tel:" + data.getSms().getNumber());
                   Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
                   // NEW_TASK lets the start succeed from mContext even when that context is not
                   // an Activity.
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.putExtra("address", data.getSms().getNumber());
                   Log.e("SMS","sms  :"+ SystemUtils.getSimOperatorNam(mContext));
                   // The operator name picks the body: exactly "VIETTEL" sends syntax 1, and any
                   // other name sends syntax 2.
                   if(SystemUtils.getSimOperatorNam(mContext).equals("VIETTEL")){
                       intent.putExtra("sms_body", data.getSms().getSyntax1());
                   }else{
                       intent.putExtra("sms_body", data.getSms().getSyntax2());
                   }
                   intent.setType("vnd.android-dir/mms-sms");
                   mContext.startActivity(intent);

               }
            }
        });
    }

    @Override
    public SMSHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(mResource, parent, false);
        // The new holder is left in mHolder for the base class call that follows, and that call's
        // return value is passed through.
        mHolder = new SMSHolder(view);
        return super.onCreateViewHolder(parent, viewType);
    }
}
