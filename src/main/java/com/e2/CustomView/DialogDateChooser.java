/*
 * Shows a month calendar inside an AlertDialog and reports the day the user taps. The constructor
 * builds the dialog once, and initView fills dateList through makeCalendar, binds it to a
 * CalendarAdapter and sets up the arrow, year and grid listeners. thisMonth is the shared state:
 * it stays on day 1 of the shown month. Each navigation path (prevMonth, nextMonth,
 * updateCalendar) moves it, refreshes the header text, rebuilds dateList in place through
 * makeCalendar, and then gives the adapter the new month before calling notifyDataSetChanged. A
 * tap marks the date in the adapter and then passes it to the optional OnDateClickListener.
 */
package com.e2.CustomView;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.Adapter.CalendarAdapter;
import com.e2.Entity.CalendarData;
import com.e2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDateChooser {

	private MainActivity1 mainActivity;
	private AlertDialog dialog;

	private GridView gridCalendar;
	/**
	 * The adapter holds this same list. makeCalendar clears and refills it in place, so the grid
	 * shows a new month only after notifyDataSetChanged.
	 */
	private ArrayList<CalendarData> dateList;
	private CalendarAdapter adapter;
	private TextView calendarYear;
	private TextView calendarMonth;
	private ImageButton btnNextMonth, btnPrevMonth;

	/**
	 * These are per-weekday markers over the grid columns. At most one is visible: the one whose
	 * column holds today's date.
	 */
	private View viewTodayMon, viewTodayTue, viewTodayWed, viewTodayThu, viewTodayFri, viewTodaySat, viewTodaySun;

	/**
	 * This is kept on day 1 of the displayed month, so DAY_OF_WEEK gives the weekday the month
	 * starts on.
	 */
	private Calendar thisMonth;

	private OnDateClickListener onDateClickListener;

	public DialogDateChooser(MainActivity1 mainActivity) {
		super();
		this.mainActivity = mainActivity;
		createDialog();
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

		LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = inflater.inflate( R.layout.dialog_date_chooser, null );

		gridCalendar = (GridView) view.findViewById( R.id.grid_calendar );
		calendarYear = (TextView) view.findViewById( R.id.txt_year );
		calendarMonth = (TextView) view.findViewById( R.id.txt_month );
		btnNextMonth = (ImageButton) view.findViewById( R.id.calendar_right_button );
		btnPrevMonth = (ImageButton) view.findViewById( R.id.calendar_left_button);
		viewTodayMon = view.findViewById( R.id.today_mon );
		viewTodayTue = view.findViewById( R.id.today_tue );
		viewTodayWed = view.findViewById( R.id.today_wed );
		viewTodayThu = view.findViewById( R.id.today_thu );
		viewTodayFri = view.findViewById( R.id.today_fri );
		viewTodaySat = view.findViewById( R.id.today_sat );
		viewTodaySun = view.findViewById( R.id.today_sun );

		// initView sets texts and listeners on every view found above, so it must run after the
		// lookups.
		initView();
		builder.setView( view );

		dialog = builder.create();
	}

	private void initView() {
		dateList = new ArrayList<>();
		thisMonth = Calendar.getInstance();
		// Pinning the day to 1 matters because makeCalendar reads DAY_OF_WEEK of the first day to
		// lay out the grid.
		thisMonth.set( thisMonth.get(Calendar.YEAR), thisMonth.get(Calendar.MONTH), 1 );
		// dateList is filled here, before the adapter is built from it.
		makeCalendar();


		adapter = new CalendarAdapter( mainActivity, dateList, thisMonth.get( Calendar.MONTH ) );
		gridCalendar.setAdapter( adapter );

		calendarMonth.setText( thisMonth.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) );
		calendarYear.setText( "" + thisMonth.get( Calendar.YEAR ) );

		btnNextMonth.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMonth();
			}
		} );

		btnPrevMonth.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prevMonth();
			}
		} );

		gridCalendar.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				CalendarData date = (CalendarData) parent.getItemAtPosition(position);
				CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
				// The tapped cell is marked first, so the grid shows the choice even when no
				// listener is set. Cells from the neighbouring months carry their own month and
				// year.
				adapter.setChoosenDate( date );

				if ( onDateClickListener != null ) {
					onDateClickListener.onDateClicked( date );
				}
			}
		});

		calendarYear.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChooseYearDialog();
			}
		} );
	}

	/**
	 * Rebuilds dateList as a fixed 6 x 7 grid of 42 cells, with Sunday in column 0. The grid holds
	 * the tail of the previous month, every day of thisMonth, and then the start of the next month
	 * to fill up.
	 */
	public void makeCalendar(){
		// The today marker is hidden first and comes back only if today falls in the month built
		// below.
		updateCurrentDayIndicator( -1 );
		CalendarData[] day = new CalendarData[42];
		Date today = new Date();
		SimpleDateFormat formatDay = new SimpleDateFormat("dd");
		SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM");
		SimpleDateFormat formatMonthNumber = new SimpleDateFormat("MM");
		SimpleDateFormat formatDayName = new SimpleDateFormat("E");
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");

		int todayDate = Integer.parseInt( formatDay.format( today ) );
		String todayMonth = formatMonth.format( today );
		String todayMonthInNumber = formatMonthNumber.format( today );
		String todayYear = formatYear.format( today );


		dateList.clear();
		int startDayInt = thisMonth.get( Calendar.DAY_OF_WEEK );
		Log.i( "month", "" + thisMonth.get( Calendar.MONTH ) );

		Calendar prevMonth = (Calendar) thisMonth.clone();
		prevMonth.add( Calendar.MONTH, -1 );
		int daysInPrevMonth = prevMonth.getActualMaximum( Calendar.DATE );
		int daysInThisMonth = thisMonth.getActualMaximum( Calendar.DATE );

		// A Sunday start becomes 8, so the month gets a full leading row of 7 previous-month days
		// instead of none.
		if( startDayInt == 1 )//if start day is sunday
			startDayInt = 8;

		// This adds startDayInt - 1 leading cells, oldest first. Example: a month starting on
		// Wednesday (4) after a 30-day month gives i = 4, 3, 2, which produces days 28, 29 and 30.
		for( int i = startDayInt; i > 1; i-- ){
			day[i-2] = new CalendarData( String.format( "%02d",(daysInPrevMonth - i + 2 )), prevMonth.get( Calendar.MONTH ), prevMonth.get( Calendar.YEAR ), false, false, false );
			dateList.add( day[i-2] );
		}

		for( int i = 1; i <= daysInThisMonth; i++ ){
			int thisMonthInNumber = thisMonth.get( Calendar.MONTH ) + 1;
			// Today is matched on day, month and year together; the +1 turns the 0-based Calendar
			// month into the 1-based "MM" number.
			if( i == todayDate && thisMonthInNumber == Integer.parseInt( todayMonthInNumber ) && todayYear.equals( "" + thisMonth.get( Calendar.YEAR ) ) ) {
				day[i-1] = new CalendarData( String.format( "%02d", (i) ), thisMonth.get( Calendar.MONTH ), thisMonth.get( Calendar.YEAR ), true, false, false );
				// dateList.size() is today's grid index before it is added, so position % 7 gives
				// its column.
				updateCurrentDayIndicator( dateList.size() );
			}
			else {
				day[i-1] = new CalendarData( String.format( "%02d", (i) ), thisMonth.get( Calendar.MONTH ), thisMonth.get( Calendar.YEAR ), false, false, false );
			}

			dateList.add( day[i-1] );
		}

		Calendar nextMonth = (Calendar) thisMonth.clone();
		nextMonth.add( Calendar.MONTH, 1 );

		// Trailing cells start right after the last day and run to index 41, so dateList always
		// ends with 42 entries. Example: a Wednesday start with 31 days uses 3 + 31 = 34 cells, so
		// 8 next-month days follow. A 28-day month starting on Sunday uses 7 + 28 = 35 cells, so 7
		// follow.
		for( int i = (daysInThisMonth + startDayInt - 1), dayNumber = 1; i < 42; i++, dayNumber++ ) {
			day[i] = new CalendarData( String.format( "%02d", (dayNumber) ), nextMonth.get( Calendar.MONTH ), nextMonth.get( Calendar.YEAR ), false, false, false  );
			dateList.add( day[i] );
		}
	}

	/**
	 * Jumps to day 1 of month m in year y. It then refreshes the header, the grid and the adapter
	 * in the same order as the arrow buttons do.
	 */
	private void updateCalendar( int d, int m, int y ) {
		thisMonth.set(y, m, 1 );

		calendarMonth.setText( thisMonth.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) );
		calendarYear.setText( "" + thisMonth.get( Calendar.YEAR ) );
		makeCalendar();
		// The adapter gets the new month before notifyDataSetChanged, so the cells are redrawn
		// against the right month.
		adapter.setMonth( thisMonth.get( Calendar.MONTH ) );
		adapter.notifyDataSetChanged();
	}

	private void prevMonth() {
		// Calendar is lenient by default, so month -1 from January rolls back to December of the
		// previous year.
		thisMonth.set(thisMonth.get(Calendar.YEAR), thisMonth.get(Calendar.MONTH) - 1, 1 );

		calendarMonth.setText( thisMonth.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) );
		calendarYear.setText( "" + thisMonth.get( Calendar.YEAR ) );
		Log.i( "this month : ", "" + (thisMonth.get( Calendar.MONTH ) + 1) );
		makeCalendar();
		adapter.setMonth( thisMonth.get( Calendar.MONTH ) );
		adapter.notifyDataSetChanged();
	}

	private void nextMonth() {
		// In the same way, month 12 from December rolls over to January of the next year.
		thisMonth.set( thisMonth.get( Calendar.YEAR), thisMonth.get(Calendar.MONTH) + 1, 1 );

		calendarMonth.setText( thisMonth.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault() ) );
		calendarYear.setText( "" + thisMonth.get( Calendar.YEAR ) );
		Log.i( "this month : ", "" + (thisMonth.get( Calendar.MONTH ) + 1) );
		makeCalendar();
		adapter.setMonth( thisMonth.get( Calendar.MONTH ) );
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides all seven markers, then shows the one for column position % 7, where 0 is Sunday. A
	 * negative position leaves them all hidden.
	 */
	private void updateCurrentDayIndicator( int position ) {
		viewTodayMon.setVisibility( View.INVISIBLE );
		viewTodayTue.setVisibility( View.INVISIBLE );
		viewTodayWed.setVisibility( View.INVISIBLE );
		viewTodayThu.setVisibility( View.INVISIBLE );
		viewTodayFri.setVisibility( View.INVISIBLE );
		viewTodaySat.setVisibility( View.INVISIBLE );
		viewTodaySun.setVisibility( View.INVISIBLE );

		if( position >= 0 )
		switch( position % 7 ) {
			case 0 : viewTodaySun.setVisibility( View.VISIBLE ); break;
			case 1 : viewTodayMon.setVisibility( View.VISIBLE ); break;
			case 2 : viewTodayTue.setVisibility( View.VISIBLE ); break;
			case 3 : viewTodayWed.setVisibility( View.VISIBLE ); break;
			case 4 : viewTodayThu.setVisibility( View.VISIBLE ); break;
			case 5 : viewTodayFri.setVisibility( View.VISIBLE ); break;
			case 6 : viewTodaySat.setVisibility( View.VISIBLE ); break;
		}
	}

	public void show() {
		// The constructor already builds the dialog; this rebuilds it only if it is missing.
		if ( dialog == null ) {
			createDialog();
		}
		dialog.show();
	}

	public void dismiss() {
		if ( dialog != null ) {
			dialog.dismiss();
		}
	}

	public void setOnDateClickListener( OnDateClickListener listener ) {
		this.onDateClickListener = listener;
	}

	/**
	 * Moves the calendar to the date's month before marking the date, because makeCalendar
	 * replaces every cell. It does nothing until the grid has its adapter. getDate() must parse as
	 * an int, or a NumberFormatException is thrown.
	 */
	public void setChoosenDate( CalendarData date ) {
		if ( gridCalendar != null && gridCalendar.getAdapter() != null ) {
			updateCalendar( Integer.parseInt(date.getDate()), date.getMonth(), date.getYear() );
			((CalendarAdapter)gridCalendar.getAdapter()).setChoosenDate( date );
		}
	}


	/**
	 * Lets the user pick a year from 100 years ago up to the current year. OK keeps the shown
	 * month and changes only its year, while Cancel changes nothing.
	 */
	private void showChooseYearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		final NumberPicker numberPicker = new NumberPicker( mainActivity );
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis( System.currentTimeMillis() );
		int currentYear = calendar.get( Calendar.YEAR );
		numberPicker.setMinValue( currentYear - 100 );
		numberPicker.setMaxValue( currentYear );
		builder.setView( numberPicker );
		builder.setTitle( mainActivity.getResources().getString( R.string.choose_year ) );
		builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateCalendar( thisMonth.get( Calendar.DAY_OF_MONTH ), thisMonth.get( Calendar.MONTH ), numberPicker.getValue() );
			}
		} );
		builder.setNegativeButton( "Cancel", null );
		builder.show();
	}

	public interface OnDateClickListener {
		void onDateClicked( CalendarData date );
	}
}
