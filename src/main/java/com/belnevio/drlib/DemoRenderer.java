package com.belnevio.drlib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
///타이틀:
///클래스명:		DemoRenderer
///부모클라스:     Renderer
///기    능:		랜더링 객체
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================

class DemoRenderer implements GLSurfaceView.Renderer {
	static String TAG = "DemoRenderer";
	public boolean isInit = false;
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		초기 GL 설정
	///함수명: 	void onSurfaceCreated(GL10 gl, EGLConfig config)		
	///기    능:		화면의 기본 설정
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	}
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		화면 초기화
	///함수명: 	void onSurfaceChanged(GL10 gl,int w,int h)		
	///기    능:		화면 크기가 결정되었을때 화면 초기화를 진행
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// onSurfaceChanged runs again on every resize or rotation; the flag makes native setup
		// happen only once per renderer.
		if(!isInit)
		{
			// Argument order handed to native init is game id, base directory, then game
			// parameter. BASE_DIR is only set by installGame, which runs before initView creates
			// this view.
			String argv[] = { DrActivity.GAME_ID, DrActivity.BASE_DIR, DrActivity.GAME_PARAM };
			// The physical size is set before initialize, so native setup already knows the
			// surface dimensions.
			DrNative.setPhisicalSize(w, h);
			DrNative.initialize(argv);
			DrNative.initializeApp(argv);
			
			isInit = true;
			// The render loop starts only after native init, so DrNative.loop never runs on an
			// uninitialised engine.
			DrActivity.startLoop();
			
		}
		
	}
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		매프레임마다 호출된다.
	///함수명: 	void onDrawFrame(GL10 gl)		
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	public void onDrawFrame(GL10 gl) {
		// Runs on the GL thread once per requestRender from the loop handler, because the view
		// renders only when dirty.
		DrNative.loop();
	}
}
