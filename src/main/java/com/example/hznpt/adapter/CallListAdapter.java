/*
 * Binds a list of CallCarRecord entries to ListView rows, each row inflated from
 * callcarlist_listview_content. getView either inflates a new row and caches its widgets in a
 * ViewHolder stored as the view's tag, or takes the holder from a recycled row. It then stores
 * that holder in the shared viewHolder field. WidgetEvent and setData both read that field, so
 * they must run after getView assigns it and only for the row being built. The evaluation button
 * opens EvaluationActivity with the record's vehicle number.
 */
package com.example.hznpt.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hznpt.R;
import com.example.hznpt.activity.EvaluationActivity;
import com.example.hznpt.bean.CallCarRecord;

import java.util.List;

public class CallListAdapter extends BaseAdapter {
	private int	selectPosition = -1;	//选择的position
	private Context context;
	private List<CallCarRecord> list;
	private int evaluationState;
	/**
	 * Holds the row currently being filled; it is reassigned on every getView call and read by
	 * WidgetEvent and setData.
	 */
	private ViewHolder viewHolder;
	private ListView listView;

	static class ViewHolder {
		public TextView mTvNumber;
		public TextView mTvDate;
		public TextView mTvState;
		public TextView mTvStartAdd;
		public TextView mTvEndAdd;
		public TextView mTvCarNo;
		public TextView mTvDrvPhone;
		public Button mBtnPubEvaluation;
		
		
	}

	public CallListAdapter(Context context, List<CallCarRecord> list,
			ListView listView) {
		Log.i("com.example.hznpt","进来了CallListAdapter的构造函数");
		this.context = context;
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		super.getViewTypeCount();
		LayoutInflater inflater = LayoutInflater.from(context);
			// A null convertView means no row is free for reuse, so a new one is inflated and its
			// holder attached as the tag; otherwise the tag set here earlier is read back.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView = inflater.inflate(R.layout.callcarlist_listview_content, null);
				initWidget(viewHolder,convertView);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder)convertView.getTag();
		}
			
			// The listener is replaced on every call, so a recycled row's button acts on its
			// current position, not the one it was first built for.
			WidgetEvent(position);
		setData(position);
		return convertView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param viewHolder
	 * @param convertView
	 */

	private void initWidget(ViewHolder viewHolder, View convertView) {
		viewHolder.mTvDate = (TextView) convertView
				.findViewById(R.id.tv_calltime);
		viewHolder.mTvState = (TextView) convertView.findViewById(R.id.tv_state);
		viewHolder.mTvStartAdd = (TextView) convertView
				.findViewById(R.id.tv_startAddress);
		viewHolder.mTvEndAdd = (TextView) convertView
				.findViewById(R.id.tv_endAddress);
		viewHolder.mTvCarNo = (TextView) convertView
				.findViewById(R.id.tv_carNo);
		viewHolder.mTvDrvPhone = (TextView) convertView
				.findViewById(R.id.tv_drvPhone);
		viewHolder.mBtnPubEvaluation = (Button) convertView
				.findViewById(R.id.btn_evaluation);

	}

	/**
	 * 控件的事件
	 * 
	 * @param position
	 */
	private void WidgetEvent(final int position) {
		//对发布评价按钮设置监听事件若点击，则跳转到发布评价activity
		viewHolder.mBtnPubEvaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The record is looked up when the button is clicked, not when the row was drawn,
				// so it reflects the list at that moment.
				CallCarRecord cr = list.get(position);
				String vehNum=cr.getVehicleNum();
				Intent intent=new Intent(context,EvaluationActivity.class);
				intent.putExtra("vehNum", vehNum);
				context.startActivity(intent);
				
			
			}
		});
	}

	private void setData(int position) {
		Log.i("com.example.hznpt","进来了setData");
		
			CallCarRecord cr = list.get(position);
			viewHolder.mTvDate.setText(cr.getCreateTime());
			String state="";
			// State "1" shows the evaluation button and "0" hides it, so only successful calls
			// offer an evaluation; any other value leaves the state text empty.
			if(cr.getState().equals("1")){
				state="成功";
				viewHolder.mBtnPubEvaluation.setVisibility(View.VISIBLE);
			}
			else if(cr.getState().equals("0")){
				state="失败";
				viewHolder.mBtnPubEvaluation.setVisibility(View.GONE);
			}
			
			viewHolder.mTvState.setText(state);
			viewHolder.mTvStartAdd.setText(cr.getPSAddress());
			viewHolder.mTvEndAdd.setText(cr.getPSEddress());
			viewHolder.mTvCarNo.setText(cr.getCarPlateNo());
			viewHolder.mTvDrvPhone.setText(cr.getEquipmentPhone());
			
			
		}
	
}
