/*
 * A dialog with two linked wheels, districts and the business circles of the chosen district, that
 * reports the pair to an AreaPickerDelegate on confirm. setAreas must be called before the dialog
 * is first shown, because onCreate reads the list once to fill both wheels. Turning the district
 * wheel replaces the circle wheel's adapter and resets it to the first entry; confirm reads both
 * current indexes, and both buttons dismiss the dialog.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.AreaWheelAdapter;
import com.lz.activity.changzhi.app.entry.adapter.BussinessCicleWheelAdapter;
import com.lz.activity.changzhi.app.entry.adapter.WheelAdapter;
import com.lz.activity.changzhi.app.entry.listener.OnWheelChangedListener;
import com.lz.activity.changzhi.app.entry.view.WheelView;
import com.lz.activity.changzhi.app.service.BussinessCicle;
import com.lz.activity.changzhi.app.service.District;

import java.util.Calendar;
import java.util.List;

public class AreaPicker extends Dialog {
	private List<District> areas;
	private Button areaClick;
	private Button areaCancel;

	private WheelView area;
	private WheelView bussiness_cicle;

	private AreaPickerDelegate areaPickerDelegate;

	public AreaPicker(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AreaPicker(Context context, int theme) {
		super(context, theme);
	}

	public AreaPicker(Context context) {
		super(context);
	}

	public void setAreaPickerDelegate(AreaPickerDelegate areaPickerDelegate) {
		this.areaPickerDelegate = areaPickerDelegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_picker);
		setTitle("请选择地区商圈");
		area = (WheelView) findViewById(R.id.area);
		bussiness_cicle = (WheelView) findViewById(R.id.bussiness_cicle);
		// With no districts the wheels get no adapters, and confirm below just dismisses.
		if (areas != null && areas.size() > 0) {
			area.setAdapter(new AreaWheelAdapter(areas));
			bussiness_cicle.setAdapter(new BussinessCicleWheelAdapter(areas.get(0).bussinessCicles));
			area.setCurrentItem(0);
			bussiness_cicle.setCurrentItem(0);

		}

		areaClick = (Button) findViewById(R.id.areaClick);
		areaCancel = (Button) findViewById(R.id.areaCancel);
		final Calendar c = Calendar.getInstance();

		area.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int position = wheel.getCurrentItem();
				// The bound check keeps the index inside the list before its circles are read.
				if (position < areas.size()) {
					List<BussinessCicle> values = areas.get(position).bussinessCicles;
					WheelAdapter adapter = new BussinessCicleWheelAdapter(values);
					bussiness_cicle.setAdapter(adapter);
					bussiness_cicle.setCurrentItem(0);
				}

			}
		});

		areaClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (areas == null || areas.size() == 0) {
					dismiss();
					return;
				}
				// Both indexes come from the wheels at click time; the circle index fits this
				// district because changing the district rebuilt the circle wheel from it.
				int position = area.getCurrentItem();
				District district = areas.get(area.getCurrentItem());
				List<BussinessCicle> values = areas.get(position).bussinessCicles;
				// A district without circles closes the dialog without notifying the delegate.
				if (values.isEmpty()) {
					dismiss();
					return;
				}
				BussinessCicle bussinessCicle = values.get(bussiness_cicle.getCurrentItem());
				areaPickerDelegate.onBussinessCicleSelected(district, bussinessCicle);
				dismiss();
			}
		});

		areaCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setAreas(List<District> areas) {
		this.areas = areas;
	}

	/**
	 * Both button getters return null until onCreate has run, since the fields are assigned only
	 * there.
	 */
	public Button getAreaClick() {
		return areaClick;
	}

	public Button getAreaCancel() {
		return areaCancel;
	}

	/**
	 * Callback for a confirmed choice; the delegate is read at click time, so it may be set any
	 * time before the confirm button is pressed.
	 */
	public static interface AreaPickerDelegate {
		public void onBussinessCicleSelected(District area, BussinessCicle bs);

	}
}
