package com.JallaTia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.offer_managemenet_system.activities.OfferListActivity;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Domain_URL;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user tick offer categories, posts the chosen ids, then returns to OfferListActivity.
 */
public class Intersted_Cat extends Activity {

	String JSON,Usr_id,City_ID="";
	private ListView mainListView,mainListView1;
	ArrayList<Category> categoryList;
	private Category[] categories;
	private ArrayAdapter<Category> listAdapter;
	Button button;
	public static TextView allSelectval;
	ImageView backBtn;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Usr_id=SessionSave.getSession("Id",Intersted_Cat.this);
		SharedPreferences prefs = getSharedPreferences("JallaTia",Context.MODE_PRIVATE);
	    prefs.edit();
	    // Empty when no city has been stored; the empty value is still sent in both requests.
	    City_ID = prefs.getString("City_ID", "");
		button=(Button)findViewById(R.id.button);
		
		// Static so the static adapter class can append the "{id:...}" fragments to it on checkbox
		// clicks.
		allSelectval=(TextView)findViewById(R.id.allSelectval);
		// Find the ListView resource.    
		mainListView = (ListView) findViewById( R.id.mainListView );  
		mainListView1 = (ListView) findViewById( R.id.mainListView1 ); 

		// When item is tapped, toggle checked properties of CheckBox and Category.
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick( AdapterView<?> parent, View item, 
					int position, long id) {
				// A row tap clicks its checkbox, so the ticked ids in allSelectval follow it.
				CategoryViewHolder viewHolder = (CategoryViewHolder) item.getTag();
				viewHolder.getCheckBox().performClick();
				
			}
		});
		
		// Null on a fresh start; CatAPI rebuilds the list from the server either way.
		categories = (Category[])getLastNonConfigurationInstance();		
		
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The ticked ids in list order: ticking 3 and 7 gives "[{id:3},{id:7}]"; unticking 3
				// again leaves "[{id:7}]".
				JSON="["+allSelectval.getText().toString()+"]";
				SendData();
				
				
			}
		});
		
		backBtn=(ImageView)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(Intersted_Cat.this, OfferListActivity.class);
								startActivity(i);
								finish();
				
			}
		});	
		CatAPI();
	}

private static class Category {
		
		private String name="";
		private String id="";
		
		private boolean checked = false;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public Category() {}
		public Category(String name) { this.name = name; }
		public Category( String name, String id,boolean checked ) { 
			this.name = name; 
			this.id=id; 
			this.checked = checked; 
		}
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
        public String toString() { return name; }  
        public void toggleChecked() { checked = !checked; } 
	}




private static class CategoryViewHolder {
	private CheckBox checkBox ;
	private TextView textView ;
	public CategoryViewHolder() {}
	public CategoryViewHolder( TextView textView, CheckBox checkBox ) {
		this.checkBox = checkBox;
		this.textView = textView;
	}
	public CheckBox getCheckBox() { return checkBox; }
	public void setCheckBox(CheckBox checkBox) { this.checkBox = checkBox; }
	public TextView getTextView() { return textView; }
	public void setTextView(TextView textView) { this.textView = textView; }
}

public void CatAPI(){
	// Parameters travel in the query string; Volley does not use getParams for GET requests.
	StringRequest postReq = new StringRequest(Request.Method.GET,Domain_URL.URL1+"offer_category.php?city_id="+City_ID+"&user_id="+Usr_id, 
		new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// Wrapping in brackets lets a single top-level object parse as a JSONArray whose
				// element 0 is that object.
				String l="["+response+"]";
				try {
					JSONArray userarray= new JSONArray(l);
						   String categoryJson=userarray.getJSONObject(0).getString("category");
						   // A single category comes back as an object; wrap it into an array
						   if (categoryJson.startsWith("{")) {
							   categoryJson="["+categoryJson+"]";
							  }
						  if (categoryJson != null) {
						        JSONArray userarray1= new JSONArray(categoryJson);
						        categoryList = new ArrayList<Category>();
								// The adapter is rebuilt and reattached on each pass; after the
								// last pass it holds every category.
								for(int i=0 ;i<userarray1.length();i++){
								  	JSONObject json_data=userarray1.getJSONObject(i);
						        	Category category = new Category();
						        	String catId=json_data.getString("id");
							  		String catName=json_data.getString("cat_name");
							  		System.out.println("cat_name>>>"+catName);
							  		
							  		category.setName(catName);
									category.setId(catId);
					                
									categoryList.add(category);
					              
									listAdapter = new CategoryArrayAdapter(Intersted_Cat.this, categoryList);
									mainListView.setAdapter( listAdapter );
								}
							}
			}catch (Exception e) {
			}
		}
	}, new Response.ErrorListener() {
	// Load errors are ignored and the list stays empty.
	@Override
	public void onErrorResponse(VolleyError error) {
	}
	}) {
		@Override
		protected Map<String, String> getParams() 
		{  
		Map<String, String>  params = new HashMap<String, String>();  
		return params;  
		}  
	};
	AppController.getInstance().addToRequestQueue(postReq);
	}




	// Keeps the category array across configuration changes.
	public Object onRetainNonConfigurationInstance() {
	    return(categories);
	}

public void SendData(){
	
	StringRequest postReq = new StringRequest(Request.Method.POST, Domain_URL.URL1+"offer_interest.php?", 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
						// Only a successful post leaves the screen; on error the user stays here
						// with the selection text intact.
						Intent i=new Intent(Intersted_Cat.this, OfferListActivity.class);
						startActivity(i);
						finish();
	          
					}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
			}
			}) {
			@Override
			protected Map<String, String> getParams() 
				{  
			Map<String, String>  params = new HashMap<String, String>();  
			params.put("city_id", City_ID);
			params.put("user_id", Usr_id);
			params.put("interest_category", JSON); 
			
			return params;  
      }  
  };
AppController.getInstance().addToRequestQueue(postReq);
	}

@Override
public void onBackPressed() {
	Intent intent = new Intent(Intersted_Cat.this,OfferListActivity.class);
	// Sent as the String "true", not a boolean extra.
	intent.putExtra("valuebool", "true");
	startActivity(intent);
	finish();
}


private static class CategoryArrayAdapter extends ArrayAdapter<Category> {
	

	/**
	 * These fields are shared by all getView calls and rewritten on each call; the click listener
	 * reads the category from the tag instead.
	 */
	private LayoutInflater inflater;
	Category category ;
	CheckBox checkBox;
	TextView textView ;

	public CategoryArrayAdapter( Context context, List<Category> categoryList ) {
		super( context, R.layout.simplerow, R.id.rowTextView, categoryList );
		inflater = LayoutInflater.from(context);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		

		category = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simplerow, null);
			// Find the child views.
			textView = (TextView) convertView .findViewById( R.id.rowTextView );
			checkBox = (CheckBox) convertView .findViewById( R.id.CheckBox01 );
			
				// Optimization: Tag the row with it's child views, so we don't have to
				// call findViewById() later when we reuse the row.
				convertView.setTag( new CategoryViewHolder(textView,checkBox) );

				// If CheckBox is toggled, update the category it is tagged with.
				checkBox.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// The tag is reset on every bind, so a reused row refers to the item it
						// currently shows.
						Category category = (Category) cb.getTag();
						category.setChecked( cb.isChecked() );
						
						// Rebuilt from the ticked rows, so unticking removes the id again; ids are
						// comma-joined so the text stays a valid list body.
						String sel = "";
						for (int i = 0; i < getCount(); i++)
							if (getItem(i).isChecked()) sel += (sel.equals("") ? "" : ",") + "{id:" + getItem(i).getId() + "}";
						allSelectval.setText(sel);
						
					}
				});
			}
			// Reuse existing row view
			else {
				// Because we use a ViewHolder, we avoid having to call findViewById().
				CategoryViewHolder viewHolder = (CategoryViewHolder) convertView.getTag();
				checkBox = viewHolder.getCheckBox() ;
				textView= viewHolder.getTextView() ;
				
			}

			// Tag the CheckBox with the Category it is displaying, so that we can
			// access the category in onClick() when the CheckBox is toggled.
			checkBox.setTag( category ); 
			// setChecked does not trigger the click listener, so rebinding a row never appends to
			// allSelectval.
			checkBox.setChecked( category.isChecked() );
			textView.setText(category.getName());
			return convertView;
		}


}
}
