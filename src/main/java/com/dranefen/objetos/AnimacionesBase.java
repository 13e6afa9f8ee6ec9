/*
 * Base activity whose helpers build sliding panels. Each adicionar method inflates a layout
 * resource into a new RelativeLayout, adds it to a container the caller passes in and, if asked,
 * starts an enter animation loaded from R.anim. adicionarDesdeAbajo and the methods ending in
 * Remove first play an exit animation on every child already in the container and then empty it,
 * so the new panel ends up as the only child. Every animation helper starts its animation through
 * runOnUiThread, so it can be called from any thread. DescargarImagen loads a bitmap on a
 * background thread and hands it to setImagenInView.
 */
package com.dranefen.objetos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranefen.taxiscootrafunconductor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Subclasses inherit these helpers, and every method uses the activity itself as the Context for
 * inflating layouts and loading animations.
 */
public class AnimacionesBase extends FragmentActivity
{
	/**
	 * The whole swap is posted with runOnUiThread, so this can be called from any thread. The new
	 * wrapper is inflated before the old children are cleared.
	 */
	public void adicionarDesdeAbajo(final RelativeLayout vistaPrincipal,final int layout, final boolean animated)
	{
		runOnUiThread(new Runnable()
        {
			RelativeLayout	contenidoAbajo;
			LayoutInflater 	inflater;
			
            public void run()
            {
            	// The layout is inflated into its own RelativeLayout wrapper, so the whole panel
            	// is added, animated and removed as a single child.
            	contenidoAbajo 	= new RelativeLayout(AnimacionesBase.this);
    			inflater 			= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			inflater.inflate(layout, contenidoAbajo);
    			if (vistaPrincipal.getChildCount()>0)
    			{
    				// This code already runs on the UI thread, so the runOnUiThread inside
    				// removerPanelAbajo runs at once. Each child is therefore still attached when
    				// it is brought to front and its exit animation starts.
    				for (int i=0; i< vistaPrincipal.getChildCount(); i++)
    				{
    					removerPanelAbajo(vistaPrincipal.getChildAt(i));
    				}
    				// All old children are detached right after their exit animations start,
    				// leaving the new wrapper as the only child.
    				vistaPrincipal.removeAllViews();
    			}
    			vistaPrincipal.addView(contenidoAbajo);
    			if(animated)
    				animacionPanelAbajo(contenidoAbajo);
            }
        });
	}
	/**
	 * Unlike the swap methods, this runs on the calling thread and keeps the existing children. It
	 * must be called on the UI thread, and the new panel is added after whatever is already there.
	 */
	public void adicionarDesdeIzquierda(RelativeLayout vistaPrincipal,int layout, boolean animated)
	{
		RelativeLayout	contenidoIzquierda 	= new RelativeLayout(this);
		LayoutInflater 	inflater 			= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, contenidoIzquierda);
		vistaPrincipal.addView(contenidoIzquierda);
		if(animated)
			animacionPanelIzquierda(contenidoIzquierda);
	}
	/**
	 * Same swap as adicionarDesdeAbajo, but the old children get the left exit animation. That
	 * animation does not detach them; removeAllViews does.
	 */
	public void adicionarDesdeIzquierdaRemove(final RelativeLayout vistaPrincipal,final int layout, final boolean animated)
	{
		runOnUiThread(new Runnable (){
			RelativeLayout	contenidoIzquierda;
			LayoutInflater 	inflater;
            public void run()
            {
            	contenidoIzquierda 	= new RelativeLayout(AnimacionesBase.this);
    			inflater 			= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			inflater.inflate(layout, contenidoIzquierda);
    			if (vistaPrincipal.getChildCount()>0)
    			{
    				for (int i=0; i< vistaPrincipal.getChildCount(); i++)
    				{
    					removerPanelIzquierdoRemove(vistaPrincipal.getChildAt(i));
    				}
    				vistaPrincipal.removeAllViews();
    			}
    			vistaPrincipal.addView(contenidoIzquierda);
    			if(animated)
    				animacionPanelIzquierda(contenidoIzquierda);
            }
        });
	}
	
	/**
	 * Returns the wrapper so the caller can later pass it to removerPanelDerecho. Like
	 * adicionarDesdeIzquierda, it runs on the calling thread and keeps the existing children.
	 */
	public RelativeLayout adicionarDesdeDerecha(RelativeLayout vistaPrincipal,int layout, boolean animated)
	{
		RelativeLayout	contenido 	= new RelativeLayout(AnimacionesBase.this);
		LayoutInflater 	inflater 			= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, contenido);
		vistaPrincipal.addView(contenido);
		if(animated)
			animacionPanelDerecho(contenido);
		return contenido;
	}
	public void adicionardesdeDerechaRemove(final RelativeLayout vistaPrincipal,final int layout, final boolean animated){
		runOnUiThread(new Runnable ()
		{
			RelativeLayout	contenido;
			LayoutInflater 	inflater;
            public void run()
            {
            	contenido	= new RelativeLayout(AnimacionesBase.this);
    			inflater 	= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			inflater.inflate(layout, contenido);
    			if (vistaPrincipal.getChildCount()>0)
    			{
    				// The old children get the left exit animation here as well, not the right
    				// one, before removeAllViews clears them.
    				for (int i=0; i< vistaPrincipal.getChildCount(); i++) removerPanelIzquierdoRemove(vistaPrincipal.getChildAt(i));
    				vistaPrincipal.removeAllViews();
    			}
    			vistaPrincipal.addView(contenido);
    			if(animated) animacionPanelDerecho(contenido);
            }
        });
	}
	/**
	 * Plays the right exit animation and detaches the view from its parent when the animation
	 * ends. Returns at once if the view is not attached.
	 */
	public void removerPanelDerecho(final View view)
	{
		if (view.getParent() == null) return;
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_derecha_out);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation)
             {
            	 // The parent is read at animation end and cast to RelativeLayout, so by then the
            	 // view must sit in a RelativeLayout.
            	 RelativeLayout parentView = (RelativeLayout) view.getParent();
            	 parentView.removeView(view);
            	 
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Only plays the right exit animation. The view stays attached, so the caller has to remove
	 * it, as the swap methods do with removeAllViews.
	 */
	public void removerPanelDerechoRemove(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_derecha_out);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation)
             {
            	 
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Slides the view partly to the right, then holds it there by setting its left margin, because
	 * a view animation alone does not change layout position. On a 720-pixel-wide display
	 * leftMargin becomes 700, so the left edge sits 20 pixels short of the display width. The
	 * view's layout params must be RelativeLayout.LayoutParams.
	 */
	public void animacionParcialDerecha(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.parcial_slide_derecha);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {  }
             public void onAnimationEnd(Animation animation)
             {
            	 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            	 // getW also refreshes the display size and landscape flag that GlobalVars keeps.
            	 params.leftMargin = GlobalVars
 				.getSigleObject(getApplicationContext()).getW(getWindowManager().getDefaultDisplay()) - 20;
            	 view.setLayoutParams(params);
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Plays the partial left slide only. The end listener is empty, so no margin is set and the
	 * layout position stays as it was.
	 */
	public void animacionParcialIzquierda(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.parcial_slide_izquierda);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation)
             {
            	 
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Starts the right enter animation. The listener does nothing, so the view keeps its parent
	 * and layout position.
	 */
	public void animacionPanelDerecho(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_derecha);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation){}
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Same as removerPanelDerecho but with the left exit animation. The parent at animation end is
	 * cast to RelativeLayout.
	 */
	public void removerPanelIzquierdo(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_izquierda_out);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation)
             {
            	 RelativeLayout parentView = (RelativeLayout) view.getParent();
            	 parentView.removeView(view);
            	 
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Left exit animation only. The view is left attached for the caller to remove.
	 */
	public void removerPanelIzquierdoRemove(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_izquierda_out);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation)
             {
            	 
             }
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Left enter animation with an empty listener, so the layout is untouched once it ends.
	 */
	public void animacionPanelIzquierda(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_izquierdo);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation){}
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Bottom enter animation with an empty listener. adicionarDesdeAbajo uses it for the new
	 * panel.
	 */
	public void animacionPanelAbajo(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_abajo);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation){}
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.startAnimation(animation);
			  }
        });
	}
	/**
	 * Brings the view to the front of its parent before animating, so the leaving panel draws over
	 * its siblings. It is not detached here; adicionarDesdeAbajo removes it right after.
	 */
	public void removerPanelAbajo(final View view)
	{
		 final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_abajo_out);
		 animation.setAnimationListener(new Animation.AnimationListener()
		 {
             public void onAnimationStart(Animation animation) {}
             public void onAnimationRepeat(Animation animation) {}
             public void onAnimationEnd(Animation animation){}
         });
		 runOnUiThread(new Runnable() 
		 {
			  public void run()
			  {
				  view.getParent().bringChildToFront(view);
				  view.startAnimation(animation);
			  }
        });
	}
	
	
	
	
	
	//ASYNCTASK CLASSES
	
	public class DescargarImagen extends AsyncTask<Object, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * writes visible to the callback that runs on the UI thread.
		 */
		ImageView imageView;
		Bitmap bitmap;

		@Override
		protected String doInBackground(Object... params) {
			imageView = (ImageView) params[0];
			String urlIm = (String) params[1];
			try {
				InputStream in = (InputStream) new URL("http://" + urlIm).getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
			
		}

		protected void onPreExecute() {
			
		}

		/**
		 * Runs on the UI thread after the download. A null bitmap is passed straight through and
		 * clears the ImageView's image.
		 */
		protected void onPostExecute(final String result) {
			   
	         try {
	        	 setImagenInView(imageView, bitmap);
			} catch (Exception e) {
				 Log.w("Error" , "Error"+e.toString());
			}
		}
	}
	
	/**
	 * Posts setImageBitmap through runOnUiThread, so it can be called from any thread. When called
	 * on the UI thread, it runs immediately.
	 */
	public void setImagenInView(final ImageView im, final Bitmap bitmap)
	{
		 runOnUiThread(new Runnable() {
			    @Override
			    public void run(){
			    	im.setImageBitmap(bitmap);
			    }
			});
	}

}
