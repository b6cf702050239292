/*
 * Runs on a Timer thread, so it posts its work with runOnUiThread: refresh the shots-left and
 * speed labels, then let checkGame() react to a win or loss.
 */
package pack.skywall;

import android.widget.TextView;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
	private TextView centerText;
	private TextView speedText;
	private GameActivity game;
	public MyTimerTask(GameActivity game,TextView centerText, TextView speedText) {
		this.game = game;
		this.centerText = centerText;
		this.speedText = speedText;
	}

	@Override
	public void run() {
		game.runOnUiThread(new Runnable() {
			public void run() {	
				String str = Integer.toString(game.getLogic()
						.getLeftShots());
				centerText.setText(str);
				str = game.getLogic().getSpeedForText();
				// Speed strings carry two decimals, such as "3.47", and pass this check.
				if(str.length()<5){
					speedText.setText(str +" "+ game.getResources().getString(R.string.msec));
				}
				game.checkGame();

			}
		});
		
	}
	
}
