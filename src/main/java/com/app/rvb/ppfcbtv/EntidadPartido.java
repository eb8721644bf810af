package com.app.rvb.ppfcbtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EntidadPartido {

    private String nombre_equipos = "";
	private String nombre_fecha = "";
    private String nombre_hora = "";
    private String nombre_competicion = "";
    private String nombre_cadena = "";
    private String nombre_hoy = "";
    private Context mContext;

    public EntidadPartido(Context ctx) {
        mContext = ctx;
    }

    public Bitmap imagenOnline;
	final String MTIPO = "drawable";
    
    // Rellenamos los campos de la entidad PartidoEntidad
    public void SetearEntidadPartido(String churro){
        // Splits on a literal '*' (escaped because split takes a regex). It needs at least six
        // fields, or it throws ArrayIndexOutOfBoundsException after the earlier fields have
        // already been overwritten. Extra fields are ignored. Trailing empty fields are dropped by
        // split, so "a*b*c*d*e*" yields only five parts and also throws.
        String[] unDato = churro.split("\\*");
        nombre_competicion = unDato[0];
        nombre_equipos = unDato[1];
        nombre_fecha = unDato[2];
        nombre_hora = unDato[3];
        nombre_cadena = unDato[4];
        nombre_hoy = unDato[5];
    }

    /**
     * Example: "A - B, 12/05 21:00, TV". The parts are teams, date and time joined by a space, and
     * channel, separated by ", ".
     */
    public String getSharedSubject(){
        String mSharedSubject = "";
        //Nombre Equipos
        mSharedSubject += nombre_equipos;
        //Separador
        mSharedSubject += ", ";
        //Fecha-Hora
        mSharedSubject += nombre_fecha + " " + nombre_hora;
        //Separador
        mSharedSubject += ", ";
        //Nombre Cadena
        mSharedSubject += nombre_cadena;

        return mSharedSubject;
    }


    /**
     * Builds an HTML body: the teams in bold, then date and time, the channel, the Android store
     * link and the iOS store link. Each block is separated by two <br>.
     */
    public String getSharedText(){
        String mSharedText = "";

        //Obtener las URLs en strings.xml
        String mCompartir_UrlMarket = mContext.getString(R.string.share_app_url_market);
        String mCompartir_NameMarket = mContext.getString(R.string.share_app_name_market);
        String mCompartir_UrlMarket_ios = mContext.getString(R.string.share_app_url_market_ios);
        String mCompartir_NameMarket_ios = mContext.getString(R.string.share_app_name_market_ios);


        //Col·locar final de línea
        mSharedText  +=  "<br>";

        //nombre_competicion
        mSharedText  +=  nombre_competicion;

        //Col·loquem 2 salts de linea
        String mSharedTextHeader = mSharedText + "<br><br>";



        //Texte en negreta; el text comença de nou aquí
        mSharedText  =  "<strong>";

        //Nombre Equipos
        mSharedText  +=  nombre_equipos;

        mSharedText  +=  "</strong>";
        //Col·loquem 2 salts de linea
        mSharedText  += "<br><br>";

        //Fecha-Hora
        mSharedText = mSharedText + nombre_fecha + " " + nombre_hora;
        //Col·loquem 2 salts de linea
        mSharedText  += "<br><br>";

        //Cadena
        mSharedText  +=  nombre_cadena;
        //Col·loquem 2 salts de linea
        mSharedText  += "<br><br>";

        //MOSTRAR URLs de MARKET

        //Android
        mSharedText  +=  "<a href=\'" + mCompartir_UrlMarket + "\'>" + mCompartir_NameMarket + "</a> ";
        mSharedText  += "<br><br>";

        //iOS

        mSharedText  +=  "<a href=\'" + mCompartir_UrlMarket_ios + "\'>" + mCompartir_NameMarket_ios + "</a> ";

        return mSharedText;
    }

    /**
     * Plain-text variant using "\n" instead of HTML. Unlike the other formats, date and time are
     * joined with " - ".
     */
    public String getSharedTextWhatsApp(){
        String mSharedTextApp = "";

        //Obtener las URLs en strings.xml
        String mCompartir_UrlMarket = mContext.getString(R.string.share_app_url_market);
        String mCompartir_NameMarket = mContext.getString(R.string.share_app_name_market);
        String mCompartir_UrlMarket_ios = mContext.getString(R.string.share_app_url_market_ios);
        String mCompartir_NameMarket_ios = mContext.getString(R.string.share_app_name_market_ios);


        //Whatsapp
        //1) competició, salt de línea
        //2) equips, salt de línea
        //3) data - hora salt de línea
        //4) cadena, salt de línea
        //5) separador
        //6) Url Market Android salt de línea + salt de línea
        //7) Url Market iOS

        //1 nombre_competicion
        mSharedTextApp  +=  nombre_competicion;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";

        //2 nombre_equipos
        mSharedTextApp  +=  nombre_equipos;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";

        //3 fecha - hora
        mSharedTextApp = mSharedTextApp + nombre_fecha + " - " + nombre_hora;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";

        //4 nombre_cadena
        mSharedTextApp  +=  nombre_cadena;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";
        //5 separador
        mSharedTextApp += "\n";
        mSharedTextApp += "       --------------------      ";
        mSharedTextApp += "\n";

        //6 Url Market Android
        mSharedTextApp  += mCompartir_NameMarket;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";
        mSharedTextApp  += mCompartir_UrlMarket;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";
        mSharedTextApp += "\n";
        mSharedTextApp += "       --------------------      ";
        mSharedTextApp += "\n";

        //7 Url Market iOS
        mSharedTextApp += mCompartir_NameMarket_ios;
        //Col·loquem 1 salts de linea
        mSharedTextApp += "\n";

        mSharedTextApp  += mCompartir_UrlMarket_ios;


        return mSharedTextApp;

    }
    
    /**
     * imagenOnline must be set first, otherwise getWidth throws NullPointerException.
     */
    public Drawable getImageDrawable(float escala){

        Bitmap BitmapOrg = imagenOnline;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();


        // Both axes use the same factor. For example, a 200x100 bitmap with escala 0.9 becomes
        // 180x90. The filter flag passed to createBitmap smooths the scaled pixels.
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.postScale(escala, escala);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                           width, height, matrix, true);
        // make a Drawable from Bitmap to allow to set the BitMap
        // to the ImageView, ImageButton or what ever
        return new BitmapDrawable(resizedBitmap);
    }

    public void setImageOnline(Bitmap imagen){
        imagenOnline = imagen;
    }
    
    public String getNombre_fecha_hora(){
    	return (nombre_fecha + " " + nombre_hora);
    }

	public void setNombre_equipos(String nombre_equipos) {
		this.nombre_equipos = nombre_equipos;
	}

	public String getNombre_equipos() {
		return nombre_equipos;
	}

	public void setNombre_fecha(String nombre_fecha) {
		this.nombre_fecha = nombre_fecha;
	}

	public String getNombre_fecha() {
		return nombre_fecha;
	}

	/**
	 * List text is only the teams and the date; the time and channel are left out.
	 */
	public String toString(){
		String churroForList = "";
		churroForList += nombre_equipos;
		churroForList += " ";
		churroForList += nombre_fecha;
		return churroForList;
	}

	public String getNombre_hora() {
		return nombre_hora;
	}

	public void setNombre_hora(String nombre_hora) {
		this.nombre_hora = nombre_hora;
	}

	public String getNombre_competicion() {
		return nombre_competicion;
	}

	public void setNombre_competicion(String nombre_competicion) {
		this.nombre_competicion = nombre_competicion;
	}

	public String getNombre_cadena() {
		return nombre_cadena;
	}

	public Bitmap getImagenOnline() {
		return imagenOnline;
	}

	public void setNombre_cadena(String nombre_cadena) {
		this.nombre_cadena = nombre_cadena;
	}

	public String getNombre_hoy() {
		return nombre_hoy;
	}

	public void setNombre_hoy(String nombre_hoy) {
		this.nombre_hoy = nombre_hoy;
	}
	
	/**
	 * Downloads the image on a background thread and assigns imagenOnline on the UI thread in
	 * onPostExecute. The String result is always empty.
	 */
	private class mAsyncTaskCadena extends AsyncTask<String, Void, String>  {

		Bitmap bitmap2 = null;

		@Override
		protected String doInBackground(String... urls) {
			try {
				// Only the first URL passed to execute is used.
				bitmap2 = downloadBitmap2(urls[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String controlAccesoPubli) {
			// A failed download leaves any earlier image in place.
			if (bitmap2!=null){
				imagenOnline = bitmap2;
			}

		}

		/**
		 * Method to download image from server using mUrl.
		 * 
		 * @param mUrl
		 *            - String containing url
		 * @return bitmap of type Bitmap, or null if the download fails
		 * @throws IOException
		 */
		private Bitmap downloadBitmap2(String mUrl) throws IOException {

			// Any exception while connecting or reading returns null, as does a stream that
			// BitmapFactory cannot decode. An IOException thrown by close() in finally replaces
			// the return value; doInBackground catches it, leaving bitmap2 null.
			InputStream iStream = null;
			try {
			URL url = new URL(mUrl);
			    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			    urlConnection.connect();
				iStream = urlConnection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(iStream);
				return bitmap;

			} catch (Exception e) {
				return null;
			} finally {
				if (iStream != null) {
					iStream.close();
				}

			}

	}
	

}



}
