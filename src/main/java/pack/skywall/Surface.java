/*
 * Renders a game scene on a SurfaceView, reading all geometry from a Logic object and ball
 * positions from a StrikeBall object. A background GameThread is started when the surface is
 * created and stopped when it is destroyed. On each pass the thread locks the canvas, advances
 * game state only while logic reports "process", redraws, and posts the frame. Paints and the
 * scaled arrow bitmap are built once in the constructor.
 */
package pack.skywall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Surface extends SurfaceView implements SurfaceHolder.Callback {

    private Paint paintEarth, paintMoon, paintWall, paintTranspCircle;

    private Bitmap arrow;
    public GameThread mThread;

    private Logic logic;
    private StrikeBall strikeBall;

    private BitmapFactory.Options options;

    public Surface(Context context, Logic logic, StrikeBall strikeBall) {
        super(context);

        this.logic = logic;
        this.strikeBall = strikeBall;
        // logic must be assigned before this call, because the arrow's scaled size is read from
        // it.
        createBitmap();
        createPaint();

        // The callbacks below start and stop the render thread, so nothing is drawn until the
        // surface exists.
        getHolder().addCallback(this);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted back to front: background, wall disc, door wedge, inner disc, earth,
        // moon, arrow, then balls.
        canvas.drawRGB(77, 77, 123);

        canvas.drawCircle(logic.getCenterScreenX(), logic.getCenterScreenY(), logic.getRadiusBlackCircle(), paintWall);

        if (logic.degreeDoor.size() != 0) {
            RectF rect = new RectF();
            // The bounds reach 10 px past the wall radius on every side, so the wedge fully covers
            // the wall's edge.
            rect
                    .set(logic.getCenterScreenX() - logic.getRadiusBlackCircle() - 10, logic.getCenterScreenY()
                                    - logic.getRadiusBlackCircle() - 10, logic.getCenterScreenX() + logic.getRadiusBlackCircle() + 10,
                            logic.getCenterScreenY() + logic.getRadiusBlackCircle() + 10);

            // Canvas measures angles clockwise, so negating the last door degree flips its
            // direction. With useCenter true the wedge is a pie slice spanning getCenterDegree.
            canvas.drawArc(rect, -logic.degreeDoor.get(logic.degreeDoor.size() - 1), logic.getCenterDegree(),
                    true, paintTranspCircle);

        }

        canvas.drawCircle(logic.getCenterScreenX(), logic.getCenterScreenY(), logic.getRadiusTranspCircle(), paintTranspCircle);

        canvas.drawCircle(logic.getCenterScreenX(), logic.getCenterScreenY(), logic.getRadiusEarth(), paintEarth);
        canvas.drawCircle(logic.getCoordinateMoonX(), logic.getCoordinateMoonY(), logic.getRadiusMoon(), paintMoon);

        Matrix m = new Matrix();
        m.reset();
        // Shifting left by half the width puts the arrow's top-centre on the origin, so the
        // rotation pivots there. With a 30 px wide bitmap the shift is -15.
        m.postTranslate(-arrow.getWidth() / 2, 0);
        m.postRotate(-logic.getDegree());
        m.postTranslate(logic.getCoordinateArrowX(), logic.getCoordinateArrowY());
        canvas.drawBitmap(arrow, m, null);

        // ballX and ballY are indexed by the same i, so they must be at least as long as
        // radianArray.
        for (int i = 0; i < strikeBall.radianArray.size(); i++) {
            canvas.drawCircle(strikeBall.ballX.get(i), strikeBall.ballY.get(i),
                    logic.getRadiusMoon(), paintMoon);
        }
    }

    private void createPaint() {
        paintEarth = new Paint();
        paintEarth.setColor(Color.parseColor("#333366"));
        paintEarth.setAntiAlias(true);

        paintMoon = new Paint();
        paintMoon.setColor(Color.parseColor("#ffff66"));
        paintMoon.setAntiAlias(true);

        paintWall = new Paint();
        paintWall.setColor(Color.parseColor("#99ffff"));
        paintWall.setAntiAlias(true);

        paintTranspCircle = new Paint();
        paintTranspCircle.setColor(Color.parseColor("#4d4d7b"));
        paintTranspCircle.setStrokeWidth(2F);
        paintTranspCircle.setAntiAlias(true);
    }

    private void createBitmap() {
        options = new BitmapFactory.Options();
        options.inPurgeable = true;

        arrow = BitmapFactory.decodeResource(getResources(), R.drawable.strelka, options);
        // Height is 0.7 * (radiusTransp - 1.5 * (radiusEarth + radianMoon)); for example 300, 60
        // and 20 give 0.7 * 180 = 126 px. Width is one thirty-fifth of the logic width.
        arrow = Bitmap.createScaledBitmap(arrow, logic.getWidth() / 35,
                (int) (0.7f * (logic.getRadiusTranspCircle() - (logic.getRadiusEarth() * 1.5 + logic
                        .getRadianMoon() * 1.5))), true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Clearing the flag ends the loop, and the join is retried after each interrupt, so no
        // frame is drawn after the surface is gone.
        mThread.setRunning(false);
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is created on each surface creation, since a finished Thread cannot be
        // restarted.
        mThread = new GameThread(getHolder(), this);
        mThread.setRunning(true);
        mThread.start();
    }

    public class GameThread extends Thread {

        private SurfaceHolder surfaceHolder;
        private SurfaceView view;
        /**
         * volatile lets the loop see the flag change made from the UI thread.
         */
        public volatile boolean running = false;

        public GameThread(SurfaceHolder surfaceHolder, SurfaceView view) {
            this.surfaceHolder = surfaceHolder;
            this.view = view;
        }

        public void setRunning(boolean run) {
            running = run;
        }

        @SuppressLint("WrongCall")
        @Override
        public void run() {
            Canvas canvas;

            while (running) {

                canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas();
                    synchronized (view.getHolder()) {
                        if (logic.getCanGame() == "process") {
                            logic.transformMenu();
                            strikeBall.moveBalls();
                            strikeBall.checkAll();
                        }
                        // The locked canvas is passed straight to onDraw rather than going through
                        // view invalidation.
                        onDraw(canvas);

                    }
                } catch (Exception e) {
                } finally {

                    // The canvas is posted only if the lock succeeded, and this sits in finally so
                    // it is posted even when the update throws.
                    if (canvas != null)
                        surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
