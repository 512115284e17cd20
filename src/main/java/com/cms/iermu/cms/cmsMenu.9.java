package com.cms.iermu.cms;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.database.DevRow;
import com.cms.iermu.database.WebCamCamerasDb;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class cmsMenu 
{

	private static class recStruct
	{
		public String rec_date; 
		public boolean rec_enabled = false;
		public int rec_start_id;
		public byte rec_type; 
		public int    rec_cms_time;
		public String rec_start_date; 
		public String rec_start_time; 
		public String rec_end_time; //结束时间
		public String rec_time_len; //结束时间 - 开始时间
		
		public String rec_file_len; //大小
		
		public int rec_ch_id;  //通道号
		public int rec_hdd_id; //硬盘号
		public int rec_lba_id; //存储地址
	}
	


	


	private static recStruct[] getRecList(byte[] data)
	{
		if ( null == data ) return null;
		recStruct[] ret = null;
		int i ;
		if ( data.length < 12 ) return ret;
		int iReclistLen = cmsUtils.ByteArrayToint(data,0, false) ;
		
		if ( iReclistLen <= 0 ) return ret;
		// each record occupies seven 4-byte fields after the 12-byte header
		if ( (long)iReclistLen * 28L > (long)(data.length - 12) ) return null;
		ret = new recStruct[iReclistLen];
		for (i = 0; i < iReclistLen; i++) {
			ret[i] = new recStruct(); 
			ret[i].rec_start_id = cmsUtils.ByteArrayToint(data,4, false) ;
			ret[i].rec_date = cmsUtils.getDateFromByte(data,8) ;
		}
		
		int iS = 12;
		int iSegLen = iReclistLen * 4;
		
		
		for (i = 0; i < iReclistLen; i++) {
			
			ret[i].rec_type = data[iS+i] ;

			ret[i].rec_cms_time = cmsUtils.ByteArrayToint(data,iS + iSegLen +i*4, false);
			ret[i].rec_start_date = cmsUtils.getDateFromByte(data,iS + iSegLen +i*4,false);
			ret[i].rec_start_time =cmsUtils.getTimeFromByte(data,iS + iSegLen +i*4,false);
			ret[i].rec_time_len = cmsUtils.getTimeLen(data,iSegLen*2+iS +i*4);
			ret[i].rec_end_time = cmsUtils.getNewTime(ret[i].rec_start_time, ret[i].rec_time_len);
			
			ret[i].rec_file_len = String.format("%1.2f", cmsUtils.ByteArrayToFloat(data,iSegLen*3+iS +i*4)*1024);
			ret[i].rec_ch_id = cmsUtils.ByteArrayToint(data,iSegLen*4+iS +i*4, false);
			ret[i].rec_hdd_id = cmsUtils.ByteArrayToint(data,iSegLen*5+iS +i*4, false); 
			ret[i].rec_lba_id = cmsUtils.ByteArrayToint(data,iSegLen*6+iS +i*4, false);		  
		}
		return ret;
	}	
	
    /**
     * 取指定设备在给定时间内的全部录像列表
     * @param  strIP  设备地址
     * @param  strPwd 密码
     * @param  strSt  开始时间
     * @param  strEt  结束时间
     */         
	public static ArrayList<cmsRecStruct> getPlayList(Context c,String strIP,String strPwd,String strDevID,String strSt,String strEt)
	{
		
		ArrayList<cmsRecStruct> ret = null;
		Log.d("playlist","get nas playlist start!");
		WebCamCamerasDb dbHelper = new WebCamCamerasDb(c);
		dbHelper.open();
		DevRow devrow = dbHelper.fetchDevRow(1L);
		dbHelper.close();
		devrow.url = strIP;
		devrow.type = "bd_iermu";
		devrow.password = strPwd;
		cmsNetUtils myCmsNet = new cmsNetUtils();			
		myCmsNet.setNatConn(false,devrow);
		
		cmsCmdStruct cmsData = new cmsCmdStruct();
		cmsData.cmsMainCmd = 0x42;
		cmsData.cmsSubCmd = 0x15;            //取cms 服务器中设备录像时间表
		
		
		int sTime = cmsUtils.getCmsTime(strSt,0);
		int eTime = cmsUtils.getCmsTime(strEt,0);
		
		int iSt = sTime;
		int iDay = 1;
		byte[] bST;
		byte[] bET;
		byte[] bType;
		byte[] bCh;
		int i;
		while (true)
		{
			cmsUtils.getCmsMaxTime(strSt,iDay);
			int iEt = eTime;
			if ( iEt > eTime) iEt = eTime;

	    	cmsData.bParams = new byte[28];
			cmsData.bParams[0] = 0;
			for ( i = 1;i < 12; i++)
	    			cmsData.bParams[i] = (byte)0xFF;
			bST = cmsUtils.getByteFromInt(iSt) ;
		    bET = cmsUtils.getByteFromInt(iEt) ;
		    bType = cmsUtils.getByteFromInt(2) ;
		    bCh = cmsUtils.getByteFromInt(1) ;	    	

			for (i = 0;i < 4;i++)
			{
				cmsData.bParams[i+12] = bST[i];
				cmsData.bParams[i+16] = bType[i];
				cmsData.bParams[i+20] = bCh[i];
				cmsData.bParams[i+24] = bET[i];				
				
			}
			
			
			cmsCmdStruct cmsGet = myCmsNet.getDevParam(c,cmsData);
			if ( cmsGet != null )
			{
				if ( cmsGet.bParams != null)
				{
					recStruct[] recs = getRecList(cmsGet.bParams);
					
					if ( null == ret)
						ret = new ArrayList<cmsRecStruct>();
					
					// an empty record list comes back as null
					int iLen = (recs == null) ? 0 : recs.length;
					for ( i = 0;i < iLen;i++)
					{
						cmsRecStruct rec = new cmsRecStruct();
						rec.rec_start_time = cmsUtils.date2Timestamp(recs[i].rec_start_date + " " + recs[i].rec_start_time)/1000;
						rec.rec_end_time = cmsUtils.date2Timestamp(recs[i].rec_start_date + " " + recs[i].rec_end_time)/1000 - 1;
						rec.rec_time_len = recs[i].rec_time_len;
						rec.rec_file_len = recs[i].rec_file_len;	
						ret.add(rec);
					}
					
				}
			}
			
			
			
			iSt = iEt;
			iDay ++;
			if ( iEt >= eTime)
				break;
		}
		
		myCmsNet.closeConn();
		Log.d("playlist","nas playlist ret ok! ");


		return ret;
	}	
	
	
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }	
    
    static class ItemAdapter extends BaseAdapter {

    	
    	
        String[] m_strMenu ;
        
        private class ViewHolder {
            public TextView text;
            public Button   button;
            public ImageView image;
            public TextView textTip;
        }

    	Context m_context;
    	String[] m_strMenuTip;
    	String[] m_strUrl;
    	protected ImageLoader imageLoader = ImageLoader.getInstance();
    	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        DisplayImageOptions options;
    	

        public ItemAdapter(Context c,String[] strMenu,String[] strMenuTip,String[] strUrl) {
        	m_context = c;
        	m_strMenu = strMenu;
        	m_strMenuTip = strMenuTip;
        	m_strUrl = strUrl;
            options = new DisplayImageOptions.Builder()

                    .showStubImage(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .showImageForEmptyUri(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .showImageOnFail(cmsUtils.getRes(m_context, "ic_stub_dark", "drawable"))
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(10))                    
                    .build();            
        }
        
        public int getCount() {
            return (m_strMenu == null) ? 0 : m_strMenu.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
             return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	
            View view = convertView;
            
            ViewHolder holder;
            
            if (convertView == null) {
           				 
            	
					LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(cmsUtils.getRes(m_context,"item_list_image", "layout"),parent, false);
					
					holder = new ViewHolder();
					holder.text = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text", "id"));
					holder.text.setTextColor(Color.YELLOW);
					holder.textTip = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text_tip", "id"));
					holder.image = (ImageView) view.findViewById(cmsUtils.getRes(m_context,"image", "id"));
					holder.button = (Button) view.findViewById(cmsUtils.getRes(m_context,"btn_menu", "id"));
					holder.button.setBackgroundResource(cmsUtils.getRes(m_context,"title_share", "drawable"));
					holder.button.setVisibility(View.GONE);
					
					view.setTag(holder);  
				
            } else {
                 holder = (ViewHolder) view.getTag();
            }     
            		
           		
           		((LinearLayout)view.findViewById(cmsUtils.getRes(m_context,"layout_main", "id"))).setOrientation(LinearLayout.VERTICAL);
            		
           		String strTitle   = m_strMenu[position];
           		String strTip = m_strMenuTip[position];



                holder.text.setText(strTitle);
                holder.textTip.setText(strTip);
                
                if ( holder.textTip.getVisibility() != View.VISIBLE)
                	holder.textTip.setVisibility(View.VISIBLE);
              
                imageLoader.displayImage(m_strUrl[position], holder.image, options, animateFirstListener);
                addListener(view);

            return view;
        }        
        
        public void addListener(View convertView)
        {
        	ViewHolder holder = (ViewHolder) convertView.getTag();
        	
        	holder.button.setOnClickListener(new View.OnClickListener()
            {
            	public void onClick(View v)
            	{                               		
            		
	            }   
            });         	
        }
        
    }    
    
    static boolean[] m_bSel = null;
    
    static class cmsItemAdapter extends BaseAdapter {

        String[] m_strText ;
        
        
        private class ViewHolder {
            public TextView text;
            public CheckBox   ckSel;

        }

    	Context m_context;
    	
    	
    	

        public cmsItemAdapter(Context c,String[] strMenuText) {
        	m_context = c;
        	m_strText = strMenuText;
        }
        
        public int getCount() {
            return (m_strText == null) ? 0 : m_strText.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
             return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            View view = convertView;
            
            ViewHolder holder;
            
            if (convertView == null) {
           				 
            	
					LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(cmsUtils.getRes(m_context,"item_list_ck", "layout"),parent, false);
					
					holder = new ViewHolder();
					holder.text = (TextView) view.findViewById(cmsUtils.getRes(m_context,"text_tip", "id"));
                    
					holder.ckSel = (CheckBox) view.findViewById(cmsUtils.getRes(m_context,"ck_sel", "id"));
 

					
					view.setTag(holder);  
				
            } else {
                 holder = (ViewHolder) view.getTag();
            }     
            		
              
                
                SpannableString sp = new SpannableString(m_strText[position]);

	      
	            

                // text after the first line break is drawn smaller and in another colour
                int iEnter = m_strText[position].indexOf("\n");
                if ( iEnter > 0 )
                {
    	            int iStart = iEnter;
    	            int iEnd = m_strText[position].length();
    	            sp.setSpan(new AbsoluteSizeSpan(15, true), iStart, iEnd,
    	    			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	            sp.setSpan(new ForegroundColorSpan(0xff8496a0), iStart, iEnd,
    	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                	
                }

                holder.text.setText(sp);             
                
                holder.ckSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override  
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                    	m_bSel[position] = isChecked;
                    	
                    	if ( !isChecked )
                    	{
                    		int iLen = m_bSel.length;
    	            		for ( int i = 0;i < iLen; i++)
    	            		{
    	            			if ( m_bSel[i] )
    	            				return;
    	            		}
    	            		
    	            		m_bSel[0] = true;
                    	}
                    }                                      
                    }); 
                
                holder.ckSel.setChecked(m_bSel[position]);

            return view;
        }        
        
        
    }   
    
    


    
 	
}
