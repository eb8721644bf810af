/*
 * Loads the list of upcoming matches for one chosen team and shows them one at a time, with a side
 * drawer, swipe gestures and a row of indicator circles to move between them. cargarDatos first
 * looks for a cached response keyed by language and team number in SharedPreferences; if there is
 * none, or it is older than ten minutes, mAsyncTask fetches it over HTTP, and guardarRespuesta
 * caches it. procesaDatos then splits the response into EntidadPartido objects held in a static
 * list, which PartidoFragment reads by index. Usage counters are loaded by cargarPreferencias in
 * onCreate, sent as query parameters with every data request, and written back in onPause.
 * Separately, mAsyncTaskPubli fetches advertising images and plays them as a frame animation on a
 * clickable image.
 */
package com.app.rvb.ppfcbtv;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.rvb.ppfcbtv.views.AutoScaleTextView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Principal extends Activity {

	 /**
	  * Shown when cargarDatos starts a load and hidden when procesaDatos runs.
	  */
	 private ProgressBar mProgressBar;
	 private EscogeEquipo myEscogeEquipo;
	 private Acercade myAcercade;
	 private ErrorConexion myErrorConexion;
	 /**
	  * Advertising image; it stays invisible until mAsyncTaskPubli reports success, and tapping it
	  * opens mUrlPubliCliente.
	  */
	 private ImageView mImageButtonPublicidad;
	 /**
	  * Container that pintarPosicion refills with one circle per match.
	  */
	 private LinearLayout mRelativeCirculos;
	 /**
	  * Static so PartidoFragment can read it by the index passed in its arguments; null until the
	  * first procesaDatos, which replaces it on every load.
	  */
	 public static ArrayList<EntidadPartido> mArrayentidadpartidos; 
	 /**
	  * Parallel to mArrayCadenaDescBitMaps: the channel name at index i belongs to the bitmap at
	  * the same index, and both are appended together only after a successful download.
	  */
	 public static ArrayList<String> mArrayCadenaDescString = new ArrayList<String>();
	 public static ArrayList<Bitmap> mArrayCadenaDescBitMaps = new ArrayList<Bitmap>();	
	 private DrawerLayout mDrawerLayout;
	 private static ListView mDrawerList;	
	 private ActionBarDrawerToggle mDrawerToggle;
	 private CharSequence mDrawerTitle;
	 private CharSequence mTitle;
	 /**
	  * Team names from resources, indexed by team number minus one, because team numbers start at
	  * 1 (escogeEquipo uses position + 1).
	  */
	 private String[]    mEquiposTratados; 
	 /**
	  * Base for the advertising request; mAsyncTaskPubli appends the query string directly after
	  * the trailing "?".
	  */
	 private String mUrlJson = "http://api.example/canalproxpartit/publicidad.php?";
	 private String mDatosPubli;
	 private String mAPP;
	 private String numApp;
	 private String mIdioma;
	 private String mUrlCall;
	 private String mUrlConfig;
	 private String mUrl;
	 /**
	  * Later overwritten with the semicolon-separated image list from the advertising response.
	  */
	 private String mUrlPubliImage = null;
	 /**
	  * Target of the advertising tap; set only when the advertising response has status "1" with
	  * at least one image, or status "2".
	  */
	 private String mUrlPubliCliente = null;
	 private static Context mContext;
	 
	 private FrameLayout mDrawerPartido;

	 /**
	  * Index of the match on screen; SIN_INICIAR until selectItem first runs, which compartir and
	  * compartirWhatsApp check before reading the list.
	  */
	 private int elementoActual = SIN_INICIAR;
	 /**
	  * Last valid index into mArrayentidadpartidos; while it is SIN_INICIAR the swipe listener
	  * does nothing.
	  */
	 private int elementoMax = SIN_INICIAR;
	 private static final int SIN_INICIAR = -1;
	 /**
	  * Team number, starting at 1; 0 from preferences means none saved yet, which
	  * cargarPreferencias turns into a default.
	  */
	 public int mPreferencesEquipo = 0; 
	 public int mPreferencesIdInstalacion = 0;
	 public int mPreferencesNumAnuncios = 0;
	 public int mPreferencesNumLlamadas = 0;
	 public int mPreferencesNumCompartidos = 0;
	 public int mPreferencesNumIntersiciales = 0;
	 /**
	  * Value of the call counter when the last interstitial was counted; tocaInterPorLlamadas
	  * compares it with mPreferencesNumLlamadas.
	  */
	 public int mPreferencesNumUltInter = 0;
	 public int mPreferencesNumPublicidad = 0;	 
	 public boolean mTocaInterPorLlamadasInicial = false;
	 /**
	  * Set by cargarPreferencias when no team was saved, so the first procesaDatos opens the team
	  * chooser once and then clears the flag.
	  */
	 private boolean mPrimeraVez = true;
	 /**
	  * Team being loaded right now; it forms the cache key, goes into the data request and is the
	  * team retried from the error dialog.
	  */
	 public int mEquipoCarga = 0;
	 private SharedPreferences mSharedPreferences;
	 /**
	  * Cache lifetime for a stored response: 600000 ms, which is 10 minutes.
	  */
	 private static final long MILISEGUNDOS_CADUCIDAD = 600000l; //600000 - 10 min.
	 private static final long MINUTOS_CADUCIDAD = 10l; //600000 - 10 min.
	 //Intersitial
	 private static final int NUM_LLAMADAS_INTER = 10;
	 private static final String ADMOB_INTERSICIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
	 /**
	  * Frames for the advertising animation, rebuilt on each successful advertising response.
	  */
	 public static ArrayList<Bitmap> mArrayBitMaps;  
	 /**
	  * Duration of each advertising frame in ms; it is static and not final, so mAsyncTaskPubli's
	  * change to 500 for status "2" persists for later animations.
	  */
	 private static int MILISEGUNDOS_IMAGEN_PUBLI = 10000;
	 AnimationDrawable mPublicidadAnimation;
	 public Bitmap cadenaOnline;
	 /**
	  * Gates miLog; while false, no log lines are written.
	  */
	 private static boolean mDebug = false;
	 //Whatsapp
	 private static final String PAQUETE_WSP ="com.whatsapp";
	 /**
	  * Decides in onPrepareOptionsMenu whether the WhatsApp share action can be shown.
	  */
	 private boolean mTieneWhatsApp = false;
	 //deslizamiento
	 private static final int DISTANCIA_SALTO = 50;
	 public int nVecesFocus = 0;
	 //repartición
	 private static final int MARGEN_REPARTO = 10;
	 //analitica
	private FirebaseAnalytics mFirebaseAnalytics;
	 
    /**
     * The order of steps matters: views and the drawer are bound first, mContext and the resource
     * strings are read before cargarPreferencias (which builds the preferences name from mAPP),
     * and cargarDatos needs mProgressBar and mIdioma already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		miLog("OnCreate");
        //Guardamos el titulo de la appp
        mTitle = mDrawerTitle = getTitle();    
 		//recogemos el valor del progessbar para mostrar o quitar el progress
 	    mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
 	    // Tints the indeterminate spinner blue by multiplying its colours.
 	    mProgressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);	    
	    mImageButtonPublicidad = (ImageView) findViewById(R.id.imageButtonPublicidad);	
		mImageButtonPublicidad.setVisibility(View.INVISIBLE);	    
	    mRelativeCirculos = (LinearLayout) findViewById(R.id.relative_circulos);

        //Cargar los componentes VIEW
   		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
   	    mDrawerList = (ListView) findViewById(R.id.left_drawer);
   	    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerPartido = (FrameLayout) findViewById(R.id.content_frame_partidos);
        // Swipe handling on the match area. For example, a down event at x=300 followed by a move
        // at x=240 gives distance -60, which is flipped to 60 with alante=true; because 60 >
        // DISTANCIA_SALTO the next match is selected. mActivacion is then cleared, so one press
        // moves at most one step.
        mDrawerPartido.setOnTouchListener(new View.OnTouchListener() {

                       float init_x = 0;
                       float distance = 0;
                       boolean alante = true;
                       boolean mActivacion = false;

                       @Override
                       public boolean onTouch(View view, MotionEvent event) {

                           boolean deCaja = true;
                           // Without loaded data, deCaja stays true, so every event is consumed
                           // and nothing changes.
                           if (elementoMax >= 0) {
                               switch (event.getAction()) {
                                   // Click pressed (desired condition)
                                   case MotionEvent.ACTION_DOWN:
                                       mActivacion = true;
                                       init_x = event.getX();
                                       break;
                                   // User moved their touch (desired condition)


                                   case MotionEvent.ACTION_MOVE:

                                       if (mActivacion) {

                                           // A negative difference means the finger moved left,
                                           // which is treated as going forward to the next match.
                                           distance = (event.getX() - init_x);
                                           if (distance > 0) {
                                               alante = false;
                                           } else {
                                               distance = distance * -1;
                                               alante = true;
                                           }
                                           if (distance > DISTANCIA_SALTO) {
                                               mActivacion = false;
                                               if (alante) {
                                                   // Moving forward past the last match wraps to index
                                                   // 0, and moving back past index 0 wraps to
                                                   // elementoMax, so with 3 matches the sequence runs
                                                   // 0,1,2,0.
                                                   elementoActual++;
                                                   if (elementoActual > elementoMax) {
                                                       elementoActual = 0;
                                                   }
                                               } else {
                                                   elementoActual--;
                                                   if (elementoActual < 0) {
                                                       elementoActual = elementoMax;
                                                   }
                                               }

                                               selectItem(elementoActual);
                                           } else {
                                               // Short moves, and moves after a jump within the
                                               // same press, return false and are not consumed.
                                               deCaja = false;
                                           }
                                       } else {
                                           deCaja = false;
                                       }
                                       break;
                                   // ACTION_UP is consumed without any action; the next
                                   // ACTION_DOWN resets init_x and mActivacion.
                                   case MotionEvent.ACTION_UP:
                                   break;
                                   default:
                                       deCaja = false;

                               }
                           }

                           return deCaja;

                       } // end onTouch

                   }
        );
	    
        // Drawer rows map one-to-one to match indexes, so a tap goes straight to selectItem.
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList.setSelector(R.drawable.activado);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setHomeButtonEnabled(true);

	    // onDrawerClosed restores the activity title and invalidates the menu so that
	    // onPrepareOptionsMenu shows the actions again; onDrawerOpened shows the drawer title and
	    // hides them.
	    mDrawerToggle = new ActionBarDrawerToggle(
	            this,                  /* host Activity */
	            mDrawerLayout,         /* DrawerLayout object */
	            R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
	            R.string.drawer_open,  /* "open drawer" description for accessibility */
	            R.string.drawer_close  /* "close drawer" description for accessibility */
	            ) {
	        @Override
	        public void onDrawerClosed(View view) {
	         getActionBar().setTitle(mTitle);
	         invalidateOptionsMenu();
	         verSiTocaInterstital();
	        }

	        @Override
	        public void onDrawerOpened(View drawerView) {
	        	getActionBar().setTitle(mDrawerTitle);
	        	invalidateOptionsMenu();
	        }
	    };
		
	    mDrawerLayout.setDrawerListener(mDrawerToggle);	
	    // Obtenemos el contexto de la applicación
	    mContext = getApplicationContext();
        // These resource strings are sent as query parameters, form the preferences name and the
        // cache key, and supply the data URL base.
        numApp = mContext.getString(R.string.numapp);
		mIdioma = mContext.getString(R.string.Idioma);
		mAPP = mContext.getString(R.string.app);
		mUrlCall = mContext.getString(R.string.UrlCall);

	    mEquiposTratados = getResources().getStringArray(R.array.equipos_tratados);

	    //Obtenemos las apreferencias guardadas
	    cargarPreferencias();
		
		//Al iniciar el aplicativo comprobamos si toca INTERSITIAL
	    mTocaInterPorLlamadasInicial = false;
		// This check must run after cargarPreferencias, because it compares the counters that call
		// has just loaded.
		if(tocaInterPorLlamadas()){
			mTocaInterPorLlamadasInicial = true;
		}
		miLog("Estoy onCreate toca por llamadas="+mTocaInterPorLlamadasInicial);
		// Loads the saved team, or the default team picked in cargarPreferencias on first run.
		cargarDatos(mPreferencesEquipo);
		miLog("fin-OnCreate");
		mTieneWhatsApp = isPackageInstalled(PAQUETE_WSP,mContext);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    cargarPublicidad();	    
    }
     
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
 	{
    	super.onWindowFocusChanged(hasFocus);		
	}  

    @Override
    public void onResume(){
		super.onResume();
	} 

    /**
     * True when more than NUM_LLAMADAS_INTER data calls have passed since the last interstitial:
     * with last=5 and calls=16, 15 < 16 gives true, while with calls=15 it gives false.
     */
    private boolean tocaInterPorLlamadas(){
		boolean debeSalir = false;
		if ((mPreferencesNumUltInter + NUM_LLAMADAS_INTER) < mPreferencesNumLlamadas) {
			debeSalir = true;
	    } else {
	    	debeSalir = false;
	    }
	    
	    return debeSalir;
  
    }   

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent; that exception is
	 * swallowed and leaves the result false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    boolean packageInstalled = false;
	    try{
	        pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
	        packageInstalled = true;
	    }catch (PackageManager.NameNotFoundException e){


	    }
	    return packageInstalled;
	}	

    public void miLog(String cadena){
		if(mDebug){
			Log.e("DEVLOG",cadena);
		}
	}	    
	/**
	 * Saves the counters on every pause, because onPause is the last callback that can be relied
	 * on before the process is killed.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		miLog("onPause");
		salvaPreferencias();
	}

    /**
     * Every counter defaults to 0 except prefNumUltInter, which defaults to the call count just
     * read, so a fresh install does not start out owing an interstitial.
     */
    public void cargarPreferencias(){
    	//Si no hay preferencias ponemos unos valores por defecto
    	mPrimeraVez = false;
     	// Same preferences file that salvaPreferencias, tengoCargadaRespuesta and guardarRespuesta
     	// use, so cached responses and counters share it.
     	mSharedPreferences = mContext.getSharedPreferences("RVBPREF"+mAPP,Context.MODE_PRIVATE);
		mPreferencesEquipo = mSharedPreferences.getInt("prefEquipo",0);
		mPreferencesIdInstalacion = mSharedPreferences.getInt("prefIdInstalacion",0);
		mPreferencesNumLlamadas = mSharedPreferences.getInt("prefIdNumLlamadas",0);
		mPreferencesNumAnuncios = mSharedPreferences.getInt("prefIdNumAnuncios",0);
		mPreferencesNumCompartidos = mSharedPreferences.getInt("prefIdNumCompartidos",0);
		mPreferencesNumIntersiciales = mSharedPreferences.getInt("prefNumIntersiciales",0);
		mPreferencesNumUltInter = mSharedPreferences.getInt("prefNumUltInter",mPreferencesNumLlamadas);
		mPreferencesNumPublicidad = mSharedPreferences.getInt("prefIdNumPublicidad",0);
		miLog("cargarPreferencias NumUltInter="+mPreferencesNumUltInter);
		// A stored team of 0 means first run: the team number is parsed from R.string.equipoG, and
		// 1 is used if that string is not an integer.
		if(mPreferencesEquipo==0){
	    	mPrimeraVez = true;
	    	//Si no hay preferencias  ponemos Equipo="G"
	    	String sEquipoG = mContext.getString(R.string.equipoG);
	    	 try {
	    		 mPreferencesEquipo= Integer.parseInt(sEquipoG);
	    	 }
	    	 catch(NumberFormatException nfe) {
	    		 mPreferencesEquipo = 1;
	    	 }		
		}
    }
	
	/**
	 * Writes all eight values read by cargarPreferencias under the same keys; a key renamed in
	 * only one of the two methods would reset that value on the next start.
	 */
	public void salvaPreferencias(){
		miLog("salvaPreferencias");
    	 SharedPreferences settings = getSharedPreferences("RVBPREF"+mAPP, Context.MODE_PRIVATE);
    	 SharedPreferences.Editor mEditor = settings.edit();
    	 //equipo
    	 mEditor.putInt("prefEquipo",mPreferencesEquipo);
    	 //instalacion
    	 mEditor.putInt("prefIdInstalacion",mPreferencesIdInstalacion);
    	 //llamadas
    	 mEditor.putInt("prefIdNumLlamadas",mPreferencesNumLlamadas);
    	 //anuncios
    	 mEditor.putInt("prefIdNumAnuncios",mPreferencesNumAnuncios);
    	 //compartidos
    	 mEditor.putInt("prefIdNumCompartidos",mPreferencesNumCompartidos);
    	 //numIntersiciales
    	 mEditor.putInt("prefNumIntersiciales",mPreferencesNumIntersiciales);
    	 //ultimo intersticial
    	 mEditor.putInt("prefNumUltInter",mPreferencesNumUltInter);
    	 //numPublicidad
    	 mEditor.putInt("prefIdNumPublicidad",mPreferencesNumPublicidad);
    	 // commit writes synchronously before returning, so the values are on disk by the time
    	 // onPause finishes.
    	 mEditor.commit();
    }	   

    /**
     * getActiveNetworkInfo returns null when there is no default network; the resulting exception
     * is caught and treated as offline, in which case no advertising is requested.
     */
    public void cargarPublicidad(){
        boolean mOnline = false;
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    try{
	    	mOnline = connMgr.getActiveNetworkInfo().isConnectedOrConnecting();
	    }
	    catch (Exception nInet) {
	       mOnline = false;
	    } 
	    if (mOnline){
	        mAsyncTaskPubli mTareaPubli = new mAsyncTaskPubli();
	        mTareaPubli.execute(mUrlPubliImage);
	    }        	
	       
    } 
    
    /**
     * Returns "OK" when there are frames to show and null otherwise. Status "1" downloads every
     * image URL in the response; status "2" uses twelve bundled drawables with 500 ms frames. Any
     * other status, a null body or an IOException leaves the result null, and the image then stays
     * hidden.
     */
    private class mAsyncTaskPubli extends AsyncTask<String, Void, String> {
    	   @Override
    	   protected String doInBackground(String... urls) {
    		   String controlAccesoPubli = null;
    	       try {
    	    	//Consultamos las caracteristicas de la pantalla
    			DisplayMetrics metrics = new DisplayMetrics();
    			// Screen height, width, density, orientation and device language are sent so the
    			// server can pick images that fit the device.
    			getWindowManager().getDefaultDisplay().getMetrics(metrics);
    			int pantallaAltura = metrics.heightPixels; // Altura
    			int pantallaAmplada = metrics.widthPixels; // Amplada
    			int pantallaDensitat = metrics.densityDpi; // Densitat
    			int pantallaOrientacio = getResources().getConfiguration().orientation;// Orientación
    			String idiomaDispositiu = Locale.getDefault().getLanguage();			
    			// Se recupera la version de la aplicación
    			int mVersionCode = -1;
    			try {
    			    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    			    mVersionCode = packageInfo.versionCode;
    			}
    			catch (PackageManager.NameNotFoundException e){
    			}   		       	   
    	        //LLAMADA A WS
    			String mUrlConfigPubli = "parm_apl="+numApp+"&parm_equip="+mEquipoCarga+
						"&parm_idioma="+idiomaDispositiu+"&parm_idinstalacio="+mPreferencesIdInstalacion+
						"&parm_versioncode="+mVersionCode+
						"&parm_pantalla_altura="+pantallaAltura+"&parm_pantalla_amplada="+pantallaAmplada+
						"&parm_pantalla_densitat="+pantallaDensitat+"&parm_pantalla_orientacio="+pantallaOrientacio;
    	        // The shared mUrl field is also overwritten by llamadaPHP; here it only holds the
    	        // advertising request.
    	        mUrl = mUrlJson+mUrlConfigPubli;
    	        // An IOException from downloadJson skips to the catch below and the task returns
    	        // null.
    	        mDatosPubli = downloadJson(mUrl);
    	        if(mDatosPubli!=null){
        	       	HandleJSON obj = new HandleJSON(mDatosPubli);
        	       	obj.readAndParseJSON();	            	        
        	       	if("1".equals(obj.getEstatus())){
        	       		mUrlPubliImage = obj.getImageURL();
        	       		// The regex escapes the semicolon, so "a;b" gives two URLs; a failed or
        	       		// undecodable image returns null from downloadBitmap and is skipped.
        	       		String[] mArrayURLs = mUrlPubliImage.split("\\;");
        	       		mArrayBitMaps = new ArrayList<Bitmap>(); 
        	       		for (String UnaURL : mArrayURLs){
        	       			Bitmap mBitmap = downloadBitmap(UnaURL);
        	       			if (mBitmap != null) {
        	       				mArrayBitMaps.add(mBitmap);
        	       			}
        	       		}
		       	        // Success needs at least one decoded image; if every download fails, no
		       	        // link is set and the image stays hidden.
		       	        if(!mArrayBitMaps.isEmpty()){
		       	        	mUrlPubliCliente = obj.getLinkUrl();
		       	        	controlAccesoPubli = "OK";
		       	        }        					            	       									            	       									            	      
        	       	}
        	       	// This is a separate check rather than an else branch; both compare the same
        	       	// status string, so at most one of the two branches runs.
        	       	if("2".equals(obj.getEstatus())){
	       	        	mUrlPubliCliente = obj.getLinkUrl();
	       	        	mArrayBitMaps = new ArrayList<Bitmap>(); 
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc01));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc02));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc03));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc04));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc05));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc06));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc07));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc08));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc09));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc10));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc11));
	       	        	mArrayBitMaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sc12));
	       	        	controlAccesoPubli = "OK";
	       	        	// Static, so it also shortens the frames of any later animation built in
	       	        	// this process.
	       	        	MILISEGUNDOS_IMAGEN_PUBLI = 500;

        	       	}        	       	        	       	
    	        }
    	       } 
    	       catch (IOException evento1) {
    	    	   evento1.printStackTrace();
  	       }    	       
    	       return controlAccesoPubli;
    	   }
    	  
    	   /**
    	    * Runs on the UI thread, so the view can be changed here.
    	    */
    	   @Override
    	   protected void onPostExecute(String controlAccesoPubli) {
    	       if (controlAccesoPubli!=null){
    	    	   mImageButtonPublicidad.setVisibility(View.VISIBLE);
    	    	   // Haciendo click en el publicidad
    	    	   mImageButtonPublicidad.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Grabar al firebase
							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "P100");
							bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "publicidadFCBSofaScore");
							bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "publicidadFCBSofaScore");
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    						mPreferencesNumPublicidad++;
    						Intent mViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrlPubliCliente));
			                startActivity(mViewIntent);
			            }
    				});	  
	        	   // Iniciamos la animacion sólo si detectamos que no está arrancada
	        	   if(mPublicidadAnimation==null || mPublicidadAnimation.isRunning() == false ){
		        	   // The background comes from the animaciopubli resource, and each downloaded
		        	   // bitmap is appended to it as an extra frame lasting
		        	   // MILISEGUNDOS_IMAGEN_PUBLI ms.
		        	   mImageButtonPublicidad.setBackgroundResource(R.drawable.animaciopubli);
		        	   mPublicidadAnimation = (AnimationDrawable)mImageButtonPublicidad.getBackground();
	    	           for(Bitmap UnBitmap : mArrayBitMaps){
	    				  Drawable d = new BitmapDrawable(getResources(), UnBitmap);
	    				  mPublicidadAnimation.addFrame(d, MILISEGUNDOS_IMAGEN_PUBLI);   					  
		    	       }
	    	           mPublicidadAnimation.start();
	        	   } 
	       }
	      }   	   
    	}

    /**
     * Any exception while connecting or decoding is swallowed and gives null, and
     * BitmapFactory.decodeStream also returns null for data it cannot decode; only an IOException
     * from closing the stream reaches the caller.
     */
    private Bitmap downloadBitmap(String mUrl) throws IOException {
	    Bitmap bitmap = null;
	    InputStream iStream = null;
	    try {
	        URL url = new URL(mUrl);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.connect();
	        iStream = urlConnection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(iStream);

	    } catch (Exception e) {
	        
	    } finally {
	    	if (iStream != null) {
	    		iStream.close();
	    	}
	    }   		
	    return bitmap;
	}
    
    /**
     * Uses a 15 s connect timeout and a 10 s read timeout. Only the first line of the body is
     * kept, with a newline appended, and an empty body returns null. Unlike downloadBitmap,
     * connection and read errors propagate to the caller once the finally block has closed the
     * stream.
     */
    private String downloadJson(String mUrl) throws IOException {
    	//llamarURL
		String responseText = null;
    	InputStream stream = null;
	    try {
	    	URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            stream = conn.getInputStream();
            //Lee el json
            Reader reader = new InputStreamReader(stream, "UTF-8");        
            BufferedReader rd = new BufferedReader(reader); 
            StringBuilder sb = new StringBuilder(); 
            String line = rd.readLine(); 
            if (line != null) { 
            	sb.append(line + '\n'); 
            	responseText = sb.toString();
            }			 			
	    }  finally {
	    	// Makes sure that the InputStream is closed after the app is
            // finished using it.
            if (stream != null) {
                stream.close();
            }
        } 
		
		return responseText;
	}
    
    /**
     * Three outcomes: a fresh cache entry is processed at once on the UI thread; a miss while
     * offline shows the retry dialog; a miss while online starts mAsyncTask, whose onPostExecute
     * continues the flow.
     */
    public void cargarDatos(int mEquipo){
    	miLog("cargarDatos equ="+mEquipo);
    	mProgressBar.setVisibility(View.VISIBLE);
		// mEquipoCarga must be set before the task starts, because llamadaPHP, the caching in
		// onPostExecute and the dialog retry all read it.
		mEquipoCarga = mEquipo;
		// Cache key: mIdioma followed by the team number, so team 3 gives mIdioma + "3"; each
		// language and team pair is cached separately.
		String mClaveAcceso = mIdioma + mEquipoCarga;

		//Comprobamos si no tenemos los datos o han caducado en ese caso llamamos ala URL
		String linea_retornada = tengoCargadaRespuesta(mClaveAcceso);	

		if (linea_retornada == null)
		{	
			boolean mOnline = false;
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			try{
				mOnline = connMgr.getActiveNetworkInfo().isConnectedOrConnecting();
		    }
			catch (Exception nInet) {
				mOnline = false;
		    }     
			    
	    	if (!mOnline){
				//Lanzamos un mensaje de error de conexion para que lo reintente mas tarde o en otro lugar.
				dialogoErrorConexion();
	    	} 
	    	else {
	    		//OK HAY INTERNET
	    		
	    		String stringUrl = "";
				//Llamada a AsycnTask que controla la llamada al PHP para recoger los datos.
				 mAsyncTask mTarea = new mAsyncTask();
				 // The argument is not used; llamadaPHP builds its own URL from the fields.
				 mTarea.execute(stringUrl);
	    		
	    	}
		}
		else{
			//repartimos los datos de la llamada ya existente
			procesaDatos(linea_retornada);
		}
     }
    
    
    
    /**
     * Runs on mAsyncTask's worker thread. Builds the request from the language, team and all usage
     * counters, allows a 30 s read, and reads only the first line and only when the status is HTTP
     * 200. Any other status, or any exception, gives null.
     */
    public String llamadaPHP() throws IOException, Exception{
		miLog("llamadaPHP");
    	String linea_retornada = null;
		mUrlConfig = "parm_apl="+numApp+"&parm_equipo="+mEquipoCarga+"&parm_idioma="+mIdioma+ 
			           "&parm_idinstalacion="+mPreferencesIdInstalacion+"&parm_numanuncios="+mPreferencesNumAnuncios+
			           "&parm_numllamadas="+mPreferencesNumLlamadas+"&parm_numcompartidos="+mPreferencesNumCompartidos+
			           "&parm_numinter="+mPreferencesNumIntersiciales+"&parm_numpublicidad="+mPreferencesNumPublicidad;
		// mUrlCall is a resource string that must end where the query string begins, since the
		// parameters are appended to it directly.
		mUrl = mUrlCall+mUrlConfig;
		//Realizamos la llamada
			try {
				URL mURL = new URL(mUrl);
		        HttpURLConnection mHUC = (HttpURLConnection) mURL.openConnection();
		        mHUC.setRequestMethod("GET");
		        mHUC.setReadTimeout(30000);
		        mHUC.connect();
		        int responseCode = mHUC.getResponseCode();
		        if(responseCode==HttpURLConnection.HTTP_OK){
					//Lee la respuesta
					BufferedReader rd = new BufferedReader(new InputStreamReader(mHUC.getInputStream())); 
					StringBuilder sb = new StringBuilder(); 

					String line = rd.readLine(); 

					if (line != null) { 
						sb.append(line + '\n'); 
						linea_retornada = sb.toString();
					}			        	
		        }
		        mHUC.disconnect();
			} catch (Exception eventoex) {
				linea_retornada=null;
			}
		return linea_retornada;
	
    }   

    /**
     * onPostExecute only caches and processes responses containing "=", because procesaDatos
     * splits on "=" and reads both parts; anything else shows the retry dialog and leaves the old
     * cache entry untouched.
     */
    private class mAsyncTask extends AsyncTask<String, Void, String> {
    	   @Override
    	   protected String doInBackground(String... urls) {
    	       // INICIO PROCESO
    		   miLog("AsyncTask doInBackground");
    		   String linea_retornada = null;

    		    try {
    		        linea_retornada = llamadaPHP();
    		       } catch (IOException e) {
    		               e.printStackTrace();
    		       } catch (Exception e) {
    		               e.printStackTrace();
    		       }
    	       return linea_retornada;
    	   }
    	  
    	   @Override
    	   protected void onPostExecute(String linea_retornada) {
    	       if (linea_retornada!=null && linea_retornada.contains("=")){
    	    	   // Guardamos en la savePreferences
    	    	   String mClaveAcceso = mIdioma + mEquipoCarga;
    	    	   guardarRespuesta(mClaveAcceso,linea_retornada);
    	    	   //Obtenemos los datos y creamos la lista.
    	    	   procesaDatos(linea_retornada);
	       }
    	       else{
    	    	   // mostrar carteleria de error
    	    	   dialogoErrorConexion();
    	       }
    	   }
    }	    

    /**
     * Response layout: match records before "=" are separated by "_", and the part after "=" is
     * split on "*" with the install id first. For example, "m1_m2=42*x" gives two matches and
     * install id 42. The call counter goes up on cache hits as well as on network loads.
     */
    private void procesaDatos(String linea_retornada){
		 miLog("procesaDatos");
		 mProgressBar.setVisibility(View.INVISIBLE);
	     //ACTUALIZAMOS NUMERO LLAMADAS
		 mPreferencesNumLlamadas++;
		 //Actualizamos el equipo actual
		 mPreferencesEquipo =  mEquipoCarga;
		 //Descomponemos  respuesta
		 String[] datosRecibidos;
		 datosRecibidos = linea_retornada.split("\\=");
		 String[] datosPartidos;
		 datosPartidos = datosRecibidos[0].split("\\_");
		 String[] datosInstalacion;
		 datosInstalacion = datosRecibidos[1].split("\\*");
		   try {
			   // A non-numeric install id resets it to 0, which is then saved and sent with later
			   // requests.
			   mPreferencesIdInstalacion = Integer.parseInt(datosInstalacion[0]); 
		   }
		   catch(NumberFormatException nfe) {
			   mPreferencesIdInstalacion = 0;
		   }	    
		  mArrayentidadpartidos = new ArrayList<EntidadPartido>(); 
		  for (String unSoloPartido : datosPartidos){
			EntidadPartido mEntidadPartido = new EntidadPartido(mContext);
			mEntidadPartido.SetearEntidadPartido(unSoloPartido);
			mArrayentidadpartidos.add(mEntidadPartido);
		  }		 
		  // Three matches give 2; a single match gives 0, so a swipe wraps to the same match and
		  // pintarPosicion draws no circles.
		  elementoMax = mArrayentidadpartidos.size()-1;
		  miLog("adaptaDatos elementoMax="+elementoMax);
		  //Ponemos el equipo que nos ha llegado en el savedpreferences.
		  mPreferencesEquipo = mEquipoCarga;
		  // The drawer adapter gets the new static list, so drawer rows and match indexes always
		  // line up.
		  mDrawerList.setAdapter(new MyCustomBaseAdapter(mContext, mArrayentidadpartidos));
		  mDrawerList.setSelector(R.drawable.activado);
		  //ponemos el primero!!
		  selectItem(0);
		  
			// On first run, selecting a match is followed by one prompt to pick a team;
			// mPrimeraVez is cleared first so later loads do not prompt again.
			if (mPrimeraVez){
				mPrimeraVez = false;
				escogeEquipo();
			}
}
    
	/**
	 * Returns null when no timestamp exists (stored as 0) or it has expired. For data saved at
	 * time T, a read at T+599999 ms returns it and a read at T+600000 ms does not. The timestamp
	 * lives under "Tiempo"+key and the text under "Datos"+key.
	 */
	private String tengoCargadaRespuesta(String mClaveAcceso) {
		//Busca en la cache la respuesta guardada para la clave; si no hay o ha caducado devuelve null para volver a llamar a la web
		String datosGuardados = null;
		mSharedPreferences = mContext.getSharedPreferences("RVBPREF"+mAPP,Context.MODE_PRIVATE);
   	    //Recogemos el tiempo (que para este punto tiene guardado el valor del ultimo tiempo (si es que hay uno));
		long mPreferencesClaveAccesoTiempo = mSharedPreferences.getLong("Tiempo"+mClaveAcceso, 0);
		//Si tiempo es Cero es que es la primera vez que se carga, si no, comprobamos la caducidad de los datos
		if (mPreferencesClaveAccesoTiempo!=0){
			Date utilDate = new Date();
			long mMilisegundosAhora = utilDate.getTime();
			if (mMilisegundosAhora < (mPreferencesClaveAccesoTiempo+MILISEGUNDOS_CADUCIDAD)){
				//Estamos OK todavia estan vigentes los datos. NO HACEMOS LLAMADA
				 datosGuardados = mSharedPreferences.getString("Datos"+mClaveAcceso,null);
				miLog("tengoCargadaRespuesta "+mClaveAcceso+", "+" SI");
			}
			else {
				miLog("tengoCargadaRespuesta "+mClaveAcceso+", "+" NO");
			}
		}
		return datosGuardados;
		  
    }

    /**
     * The timestamp and text are written in one commit, so tengoCargadaRespuesta never sees a new
     * timestamp with old data.
     */
    private void guardarRespuesta(String mClaveAcceso,String mDatosRespuesta){
    	miLog("guardarRespuesta clave="+mClaveAcceso+ " datos="+mDatosRespuesta);
		//OBTENEMOS EL TIEMPO
		Date utilDate = new Date();
		//Estiqueta de tiempo
		long mMilisegundosAhora = utilDate.getTime();
	 	//Datos de las preferencis compartidas
		SharedPreferences settings = getSharedPreferences("RVBPREF"+mAPP,Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = settings.edit();
		//Guardamos el contenido
		mEditor.putLong("Tiempo"+mClaveAcceso, mMilisegundosAhora);
		mEditor.putString("Datos"+mClaveAcceso,mDatosRespuesta);
		mEditor.commit();

	}

   /**
    * The close button retries the same team; if the device is still offline, cargarDatos shows a
    * new dialog, so the user can keep retrying.
    */
   public void dialogoErrorConexion(){
	   miLog("dialogoErrorConexion");
	   myErrorConexion = new ErrorConexion(Principal.this);
	   Button button_salir = (Button) myErrorConexion.findViewById(R.id.Boton_cerrar);
	   button_salir.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View vistaDialogo) {
	           // Cerrar el dialogo 
	    	   myErrorConexion.dismiss(); 
	    	   cargarDatos(mEquipoCarga);
	       }
	   });
 	   myErrorConexion.show(); 
   }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	miLog("onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }   

    /**
     * While the drawer is open, all actions are hidden; the WhatsApp action is hidden at all times
     * when that package is not installed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	miLog("onPrepareOptionsMenu");
    	boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
    	menu.findItem(R.id.action_share).setVisible(!drawerOpen);
    	menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
    	if(mTieneWhatsApp){
    		menu.findItem(R.id.action_wsp).setVisible(!drawerOpen);    		
    	}
    	else{
    		menu.findItem(R.id.action_wsp).setVisible(false);    		
    	}
    	menu.findItem(R.id.action_about).setVisible(!drawerOpen);
    	return super.onPrepareOptionsMenu(menu);
    }    
    
    /**
     * The drawer toggle is asked first so that the home icon opens and closes the drawer rather
     * than reaching the checks below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	miLog("onOptionsItemSelected");
    	
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        int opcMenu = item.getItemId();
       
        if (opcMenu == R.id.action_share ) {
       	   	//Compartir
       		compartir();
            return true;
        }
        if (opcMenu == R.id.action_settings) {
       	   //Muestra el cuadro de dialogo de seleccion de equipo
       	   escogeEquipo();
           return true;
        } 
        if (opcMenu == R.id.action_about) {
            	  acercade();
                  return true;
        }
        //WHATSAPP
        if (opcMenu == R.id.action_wsp) {
    		compartirWhatsApp();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }    
    
	/**
	 * The version code defaults to 999 and the version name to "?" when the package lookup fails.
	 * The second text line shows the install id and the calls, ads, shares, interstitials and
	 * advertising-tap counters.
	 */
	public void acercade(){
		miLog("acercade");
		myAcercade = new Acercade(Principal.this);
   	    String mVersionName;
		//Pintamos la version
	    int mVersionCode = 999;
	    try {
	        String pkg = mContext.getPackageName();
	        mVersionName = mContext.getPackageManager().getPackageInfo(pkg, 0).versionName;
	        mVersionCode = mContext.getPackageManager().getPackageInfo(pkg, 0).versionCode;
	    } 
	    catch (PackageManager.NameNotFoundException e1){
	    	mVersionName = "?";
	    }
	    String LitVersion = mContext.getString(R.string.Acercade_L6);
	    String LitTotalVers = LitVersion +" " +mVersionName + " (" + mVersionCode+ ") " + " Int:"+numApp;
	    TextView mTextVers = (TextView) myAcercade.findViewById(R.id.Acercade_L6);
	    mTextVers.setText(LitTotalVers);
	    String LitId = mContext.getString(R.string.Acercade_L7);
	    String LitTotalId = LitId +" " +mPreferencesIdInstalacion+
	    		" ACT[Ll-"+mPreferencesNumLlamadas+",An-"+mPreferencesNumAnuncios+",Co-"+mPreferencesNumCompartidos+",In-"+mPreferencesNumIntersiciales+",Pu-"+mPreferencesNumPublicidad+"]";
	    TextView mTextId = (TextView) myAcercade.findViewById(R.id.Acercade_L7);
	    mTextId.setText(LitTotalId);
 	   RelativeLayout button_ok = (RelativeLayout) myAcercade.findViewById(R.id.AcercadeRelative);
 	   button_ok.setOnClickListener(new View.OnClickListener() {
 	       @Override
 	       public void onClick(View vistaDialogo) {
 	           // Cerrar el dialogo 
 	    	   myAcercade.dismiss();  
 	       }
 	   });
	   myAcercade.show(); 			
		verSiTocaInterstital();

		//Firebase
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "P004");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "acerca de");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Acerca de");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


	}
	
	
	/**
	 * List rows are 0-based while team numbers start at 1, so row 0 is team 1; with team 2 saved,
	 * row 1 is checked. Picking the team already shown only closes the dialog.
	 */
	public void escogeEquipo(){
		miLog("escogeEquipo");
		myEscogeEquipo = new EscogeEquipo(Principal.this);
		ListView list1 = (ListView) myEscogeEquipo.findViewById(R.id.opcionesEquipos);
				list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			        @Override
			        public void onItemClick(AdapterView parent, View view, int position, long id) {
			        	//Ocultamos el cuadro de dialogo
			        	myEscogeEquipo.dismiss();
			        	//Hacemos la llamada para obtener los nuevos partidos del equipo seleccionado

						int equipoSel = position+1;
						//Si seleccionamos el equipo que ya tenemos no hacemos nada.
			        	if(equipoSel!=mPreferencesEquipo){
				        	cargarDatos(equipoSel);
			        	}
			        	
			        }
			    });				
				
				// The checked single-choice layout shows the current team as ticked.
				list1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, mEquiposTratados));
				list1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				//Marcamos el Equipo Seleccionado
				list1.setItemChecked(mPreferencesEquipo-1, true);
				list1.setSelection(mPreferencesEquipo-1);
				myEscogeEquipo.show(); 	
				verSiTocaInterstital();
				//Firebase
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "P002");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "equipo");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Escoge Equipo");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	}	
	/**
	 * Does nothing until a match has been selected. Otherwise it counts a share, restricts the
	 * send intent to the WhatsApp package and sends the match's WhatsApp text through a chooser.
	 */
	public void compartirWhatsApp(){
		miLog("compartirWhatsApp");
		if (elementoActual != SIN_INICIAR) {
			mPreferencesNumCompartidos++;
			EntidadPartido mEntidadPartido = mArrayentidadpartidos.get(elementoActual);
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");
			String text = mEntidadPartido.getSharedTextWhatsApp();
			waIntent.setPackage(PAQUETE_WSP);
			if (waIntent != null) {
				waIntent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(waIntent, "Share with"));
			}
			verSiTocaInterstital();

			//Firebase
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "P003");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "compartir wsp");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compartir WSP");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}

	}
	/**
	 * Same guard and counter as compartirWhatsApp. The match's shared text is HTML converted with
	 * Html.fromHtml so that any app can receive it as styled text, with the match's subject line.
	 */
	public void compartir(){
		miLog("compartir");
	    if (elementoActual != SIN_INICIAR) {
	    	mPreferencesNumCompartidos++;
			EntidadPartido mEntidadPartido = mArrayentidadpartidos.get(elementoActual);
			String mCompartir_titulo =  mContext.getString(R.string.share_app_name);
	        Intent nIntentMail = new Intent(android.content.Intent.ACTION_SEND);
	        nIntentMail.setType("text/plain");
	        nIntentMail.putExtra(Intent.EXTRA_SUBJECT,mEntidadPartido.getSharedSubject());
	       	nIntentMail.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(mEntidadPartido.getSharedText()));
	       	startActivity(Intent.createChooser(nIntentMail, mCompartir_titulo));
	       	verSiTocaInterstital();

			//Firebase
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "P005");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "compartir");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Compartir");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
	}

	/**
	 * Called after dialogs, shares and drawer closes; at present it only writes a log line.
	 */
	private void verSiTocaInterstital(){
		miLog("verSiTocaInterstital");
	}
	
	/**
	 * elementoActual is set before pintarPosicion so the right circle is drawn as active. A new
	 * PartidoFragment receives the index in its arguments and replaces the one in the content
	 * frame. The title comes from mEquiposTratados at mPreferencesEquipo - 1, which requires a
	 * team number from 1 up to the array's length.
	 */
	private void selectItem(int position) {
		miLog("selectItem POS="+position);
		elementoActual = position;
		pintarPosicion(elementoActual);
        // update the main content by replacing fragments
        Fragment fragment = new PartidoFragment();
        Bundle args = new Bundle();
        args.putInt(PartidoFragment.PARTIDO_NUMBER, position);
        fragment.setArguments(args);
        
        FragmentManager fragmentManager = this.getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame_partidos, fragment).commit();
        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        setTitle(mEquiposTratados[mPreferencesEquipo-1]);
        mDrawerLayout.closeDrawer(mDrawerList);
 }

	// Pinta un circulo por partido, marcando el de la posicion actual
	public void pintarPosicion(int pos) {
		miLog("pintarPosicion ele="+elementoMax);
		mRelativeCirculos.removeAllViewsInLayout();
		if (elementoMax > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(MARGEN_REPARTO, 0, MARGEN_REPARTO, 0);
			for (int x = 0; x <= elementoMax; x++) {
				ImageView mCirculo = new ImageView(this);
				mCirculo.setId(x);
				mCirculo.setLayoutParams(lp);
				if (x == pos) {
					mCirculo.setBackgroundResource(R.drawable.circulo_activo);
				} else {
					mCirculo.setBackgroundResource(R.drawable.circulo_inactivo);
				}
				mCirculo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View mVista) {
						int pos = mVista.getId();
						selectItem(pos);
					}
				});
				mRelativeCirculos.addView(mCirculo);
			}
		}
	}
	
	/**
	 * A static nested class, so it reaches activity data only through the static lists; it renders
	 * one match chosen by the PARTIDO_NUMBER argument.
	 */
	public static class PartidoFragment extends Fragment {
	     
	    public static final String PARTIDO_NUMBER = "numero_partido";
		private static boolean mDebug = false;
		//información de la cadena onLIne//
		public ImageView mImageView_Cadena;
		public Bitmap mBitMapCadenaDescarga = null;
		
	 
	    public PartidoFragment(){
			miLog("onConfigurationChanged");
	    }
	    
		public void miLog(String cadena){
			if(mDebug){
				Log.e("DEVLOG",cadena);
			}
		}	    
	    
	    /**
	     * Returns the bare layout when the static list is null, as happens when the fragment is
	     * recreated before any load has run. Otherwise it looks up the match at the index in its
	     * arguments.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
			miLog(" onCreateView");
	        View rootView = inflater.inflate(R.layout.fragment_partido, container, false);
	        if (mArrayentidadpartidos == null) {
	        	// Restaurado tras morir el proceso: la carga de los datos pondrá el partido
	        	return rootView;
	        }
	        int numeroPartido = getArguments().getInt(PARTIDO_NUMBER);
			EntidadPartido mEntidadPartido = mArrayentidadpartidos.get(numeroPartido);
			String mFecha = mEntidadPartido.getNombre_fecha();
			String mHora = mEntidadPartido.getNombre_hora();
			String mCadena = mEntidadPartido.getNombre_cadena();
			String mL3;
			String mL4;
			//Tratamiento fechas
			if(mEntidadPartido.getNombre_hoy().compareTo("S")==0){
				mL3 = mFecha+" "+mHora;
				mL4 = mCadena;
			}
			else{
				mL3 = mFecha;
				mL4 = mHora+"   "+mCadena;
				
			}	
			mImageView_Cadena = (ImageView) rootView.findViewById(R.id.image);
						//Comprabamos si tenemos bajadas obtenerlas
						int indice=-1;
						boolean cadenaDesc=false;
						 for (String UnaCadena : mArrayCadenaDescString){
							 indice=indice+1;
							 if (mCadena != null && mCadena.equals(UnaCadena)){
								 if(mArrayCadenaDescBitMaps.get(indice)!=null){
									mImageView_Cadena.setImageBitmap(mArrayCadenaDescBitMaps.get(indice));
									cadenaDesc = true;
									break;
								 }
							 }
						 }
						 //si no la tengo la descargamos de internet
						 if (cadenaDesc==false){
							 // On a cache miss the image is fetched asynchronously, and
							 // mImageView_Cadena keeps the layout's default image until the result
							 // arrives.
							 descargaImagen(mCadena);
						 }

			AutoScaleTextView mTextView_L1 = (AutoScaleTextView) rootView.findViewById(R.id.text_line1);
			//Pintamos
			mTextView_L1.setText(mEntidadPartido.getNombre_competicion());

			AutoScaleTextView mTextView_L2 = (AutoScaleTextView) rootView.findViewById(R.id.text_line2);
			//Pintamos
			mTextView_L2.setText(mEntidadPartido.getNombre_equipos());

			AutoScaleTextView mTextView_L3 = (AutoScaleTextView) rootView.findViewById(R.id.text_line3);
			//Pintamos
			mTextView_L3.setText(mL3);
			AutoScaleTextView mTextView_L4 = (AutoScaleTextView) rootView.findViewById(R.id.text_line4);
			//Pintamos
			mTextView_L4.setText(mL4);
	        return rootView;
	    }
		//Descargamos la foto del canal segun las caracteristicas de la pantalla
		public void descargaImagen(String mCanal){
			//Consultamos las caracteristicas de la pantalla
			int pantallaDensitat = getActivity().getResources().getDisplayMetrics().densityDpi; //Densitat
		     
			int pantallaAltura =  getActivity().getResources().getDisplayMetrics().heightPixels; // Altura
			int pantallaAmplada =  getActivity().getResources().getDisplayMetrics().widthPixels; // Amplada

			int pantallaOrientacio = getResources().getConfiguration().orientation; // Orientación
			String idiomaDispositiu = Locale.getDefault().getLanguage();
			String canalURL2 = mCanal.replaceAll(" ", "@");
			canalURL2 = canalURL2.replaceAll("\\+", "*");
			canalURL2 = Uri.encode(canalURL2, "@");

	        //LLAMADA A WS
			String mUrlConfigCanal = "parm_canal="+canalURL2+"&parm_idioma="+idiomaDispositiu+
					"&parm_pantalla_altura="+pantallaAltura+"&parm_pantalla_amplada="+pantallaAmplada+
					"&parm_pantalla_densitat="+pantallaDensitat+"&parm_pantalla_orientacio="+pantallaOrientacio;
			String mUrlCanal = "http://api.example/canalproxpartit/canal.php?";
			String mUrlCanalTotal = mUrlCanal+mUrlConfigCanal;

			mAsyncTaskCadena mTareaCanal = new mAsyncTaskCadena();
		    mTareaCanal.execute(mUrlCanalTotal,mCanal);
			
		}	

		/**
		 * Returns the channel name passed as the second argument so that onPostExecute can cache
		 * the bitmap under it. The bitmap itself is carried in the fragment field
		 * mBitMapCadenaDescarga.
		 */
		private class mAsyncTaskCadena extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... urls) {
				try {
					mBitMapCadenaDescarga = downloadBitmap2(urls[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
				 
				return urls[1];
			}
			 
			@Override
			protected void onPostExecute(String cadena) {
				//SI HAY IMAGEN USAMOS LA IMAGEN DESCARGADA
				if (mBitMapCadenaDescarga!= null){
					mImageView_Cadena.setImageBitmap(mBitMapCadenaDescarga);
					//Añadimos a los array de cadenas y bitmaps;
					mArrayCadenaDescBitMaps.add(mBitMapCadenaDescarga);
					mArrayCadenaDescString.add(cadena);
				}
				else{
					//Si no hay imagen ponemos el icono
					mImageView_Cadena.setImageResource(R.drawable.icon);											
				}	
			}

			/**
			 * Same behaviour as the activity's downloadBitmap: failures while connecting or
			 * decoding give null, and only a failure while closing the stream is thrown.
			 */
			private Bitmap downloadBitmap2(String mUrl) throws IOException {
			    Bitmap bitmap = null;
			    InputStream iStream = null;
			    try {
			        URL url = new URL(mUrl);
			        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			        urlConnection.connect();
			        iStream = urlConnection.getInputStream();
			        bitmap = BitmapFactory.decodeStream(iStream);

			    } catch (Exception e) {
			        
			    } finally {
			    	if (iStream!=null){
			    		iStream.close();
			    	}
			    	
			    }   		
			    return bitmap;
			}
		}
		
	}

	/**
	 * Drawer rows are built from the same list as the match indexes, so the row position is passed
	 * straight through.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			miLog("onItemClick");
	    	 selectItem(position);
	    }
	}  
	
	/**
	 * Keeps mTitle in step with the action bar so that onDrawerClosed restores the latest title,
	 * not the one from start-up.
	 */
	@Override
    public void setTitle(CharSequence title) {
		miLog("setTitle");
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }
	
	/**
	 * Syncs the drawer indicator after any restored state has been applied, so the icon matches
	 * whether the drawer is open.
	 */
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
		miLog("onPostCreate");
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes to the drawer toggle so its icon is updated for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
		miLog("onConfigurationChanged");
    }

}
