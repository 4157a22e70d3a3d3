/*
 * Starts DrawImageTask with the intent's "src" extra and the img view's laid-out size, keeping it
 * in owner.task.
 */
package draw.gacha2021.gachadrawing;

class DrawStarter implements Runnable {
	
	final Draw owner;
	DrawStarter(Draw owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.task = (new DrawImageTask(owner)).execute(
			owner.getIntent().getStringExtra("src"),
			owner.findViewById(R.id.img).getWidth(),
			owner.findViewById(R.id.img).getHeight()
		);						
	}
	
}
