package ir.rentavik.khatoon;

import android.graphics.Rect;

import ir.rentavik.framework.Texture;

/**
 * A rectangular obstacle placed on a grid of 40 px columns and 20 px rows. It bounces the current
 * bomb and, when GameScreen.stage is above 4, also pushes the balloon. All rects are
 * in pixels. leftRect and rightRect split the body into halves. bottomRect is a 5 px strip at
 * posY plus the body height. topRect is a 5 px strip just above posY, inset 5 px on each side.
 */
public class Hazard {

		public int type; private int posX; private int posY;
		private int spawnX;
		Rect leftRect;
		Rect rightRect;
		Rect bottomRect;
		Rect topRect;
		private BombType bomb;
		/**
		 * Taken once per Hazard when it is built, so a later getBalloon result is not seen.
		 */
		private Projectile balloon = GameScreen.getBalloon();
		public Texture texture;
		/**
		 * Grid to pixels, e.g. x 3, y 5, spawnx 2 gives posX 120, posY 100, spawnX 80. This
		 * constructor sets no rects and keeps type as given, so only type 1 gets rects, from
		 * update.
		 */
		public Hazard(int x, int y, int spawnx, int type){
			
			this.posX = x * 40;
			this.posY = y * 20;
			this.spawnX = spawnx * 40;
			this.type = type;
			this.leftRect = new Rect();
			this.rightRect = new Rect();
			this.bottomRect = new Rect();
			this.topRect = new Rect();

			this.texture = Assets.blockTexture;
		}
		/**
		 * Types 3, 4 and 6 get fixed rects here and so must not move. Any type other than 1, 3, 4
		 * or 6 becomes 0, keeps a null texture and is skipped by update. spawnX stays 0, so slide
		 * never moves these hazards.
		 */
		public Hazard(int x, int y, int type){
			
			this.posX = x * 40;
			this.posY = y * 20;
			this.type = type;
			this.leftRect = new Rect();
			this.rightRect = new Rect();
			this.bottomRect = new Rect();
			this.topRect = new Rect();
			// The type 3 body is 80 by 80; types 4 and 6 are 40 by 477.
			if(this.type == 3){
				this.bottomRect.set(posX, posY + 80, posX + 80, posY + 85);
				this.topRect.set(posX + 5, posY - 5, posX + 75, posY);
				this.leftRect.set(posX, posY, posX + 40, posY + 80);
				this.rightRect.set(posX + 40, posY, posX + 80, posY + 80);
			}else if(this.type == 4 || this.type == 6){
				this.bottomRect.set(posX, posY + 477, posX + 40, posY + 482);
				this.topRect.set(posX + 5, posY - 5, posX + 35, posY);
				this.leftRect.set(posX, posY, posX + 20, posY + 477);
				this.rightRect.set(posX + 20, posY, posX + 40, posY + 477);
			}

			if(this.type == 1){
				this.texture = Assets.blockTexture;
			}else if(this.type == 3){
				this.texture = Assets.centerTileTexture;
			}else if(this.type == 4){
				this.texture = Assets.rightWallTexture;
			}else if(this.type == 6){
				this.texture = Assets.leftWallTexture;
			}else{
				this.type = 0;
			}
		}
		
		/**
		 * bomb is set only in update, so these bounce methods need update to have run first.
		 * Vertical mirroring turns a scale of 50 into 130. The fuse drops by 10 per tier plus 40,
		 * e.g. tier 2 costs 60.
		 */
		public void bounceUp(){
			Assets.bumpSound.play(1.0f);
			GameScreen.sparkSprite.reset();
			GameScreen.pulseSprite.setRange(1.0f, 0.5f);
			if(this.type == 3){
				// Moves the bomb to or past the end of bottomRect so the next update does not
				// flip its velocity again.
				bomb.setPosY(posY + 85);
			}else if(this.type == 4 || type == 6){
				bomb.setPosY(posY + 525);
			}else{
				bomb.setPosY(posY + 55);
			}
			bomb.setVelocityY(bomb.getVelocityY() * -1.0);
			bomb.setRotation(180 - bomb.getRotation());
			bomb.setFuse(bomb.getFuse() - (10*CrateScreen.tier + 40));
		}
		public void bounceDown(){
			Assets.bumpSound.play(1.0f);
			GameScreen.sparkSprite.reset();
			GameScreen.pulseSprite.setRange(1.0f, 0.5f);
			bomb.setPosY(posY - 35);
			bomb.setVelocityY(bomb.getVelocityY() * -1.0);
			bomb.setRotation(180 - bomb.getRotation());
			bomb.setFuse(bomb.getFuse() - (10*CrateScreen.tier + 40));
		}
		public void bounceLeft(){
			// Only reverses a bomb that is moving right, so staying overlapped on later frames
			// cannot flip it back. Horizontal mirroring uses 360, e.g. a scale of 50 becomes 310.
			if(bomb.getVelocityX() > 0.0f){
				Assets.bumpSound.play(1.0f);
				GameScreen.sparkSprite.reset();
				GameScreen.pulseSprite.setRange(1.0f, 0.5f);
				bomb.setPosX(posX - 30);
				bomb.setVelocityX(bomb.getVelocityX() * -1.0);
				bomb.setRotation(360 - bomb.getRotation());
				bomb.setFuse(bomb.getFuse() - (10*CrateScreen.tier + 40));
			}
			
		}
		public void bounceRight(){
			if(bomb.getVelocityX() < 0.0f){
				Assets.bumpSound.play(1.0f);
				GameScreen.sparkSprite.reset();
				GameScreen.pulseSprite.setRange(1.0f, 0.5f);
				if(this.type == 3){
					bomb.setPosX(posX + 80);
				}else{
					bomb.setPosX(posX + 40);
				}
				
				bomb.setVelocityX(bomb.getVelocityX() * -1.0);
				bomb.setRotation(360 - bomb.getRotation());
				bomb.setFuse(bomb.getFuse() - (10*CrateScreen.tier + 40));
			}
		}
		public void pushBalloonUp(){
			if(this.type == 3){
				balloon.setY(posY + 85);
			}else if(this.type == 4 || type == 6){
				balloon.setY(posY + 525);
			}else{
				balloon.setY(posY + 55);
			}
			balloon.setVy(balloon.getVy() * -1.0);
		}
		public void pushBalloonDown(){
			balloon.setY(posY - 80);
			balloon.setVy(balloon.getVy() * -1.0);
		}
		public void pushBalloonLeft(){
			// Same direction guard as bounceLeft. Only horizontal pushes increment
			// Projectile.count.
			if(balloon.getVx() > 0.0f){
				Projectile.count++;
				balloon.setX(posX - 60);
				balloon.setVx(balloon.getVx() * -1.0);
			}
			
		}
		public void pushBalloonRight(){
			if(balloon.getVx() < 0.0f){
				Projectile.count++;
				if(this.type == 3){
					balloon.setX(posX + 80);
				}else{
					balloon.setX(posX + 40);
				}
				
				balloon.setVx(balloon.getVx() * -1.0);
			}
		}
		
		// moves the hazard one pixel per call towards the other end of its 40px track
		public void slide(){
			// Only spawn columns 80, 120, 320 and 360 (spawnx 2, 3, 8 and 9) move. E.g. spawnX 360
			// with posX 360 reaches 320 after 40 calls and then stays there.
			if(spawnX == 360 && posX > 320){
				posX --;
			}
			if(spawnX == 320 && posX < 360){
				posX ++;
			}
			if(spawnX == 120 && posX > 80){
				posX --;
			}
			if(spawnX == 80 && posX < 120){
				posX ++;
			}
		}
		
		public int getPosX() {
			return posX;
		}
		public int getPosY() {
			return posY;
		}
		
		public Texture getTexture() {
			return texture;
		}
		/**
		 * Side 2 checks the right bomb; any other value checks the left one.
		 */
		public void update(int side){
			if(side == 1){
				this.bomb = GameScreen.getLeftBomb();
			}else if(side == 2){
				this.bomb = GameScreen.getRightBomb();
			}else{
				this.bomb = GameScreen.getLeftBomb();
			}
			if(this.type != 0){
				if(this.type == 1){
					// Type 1 rects are rebuilt on every call so they follow posX after slide; the
					// body is 40 by 50.
					this.bottomRect.set(posX, posY + 50, posX + 40, posY + 55);
					this.topRect.set(posX + 5, posY - 5, posX + 35, posY);
					this.leftRect.set(posX, posY, posX + 20, posY + 50);
					this.rightRect.set(posX + 20, posY, posX + 40, posY + 50);
				}
				// Order matters: a strip hit counts only when neither half is touched, so contact
				// with a half always resolves sideways.
				if(Rect.intersects(bottomRect, bomb.hitRect) && !Rect.intersects(leftRect, bomb.hitRect) && !Rect.intersects(rightRect, bomb.hitRect)){
					bounceUp();
				}else if(Rect.intersects(topRect, bomb.hitRect) && !Rect.intersects(leftRect, bomb.hitRect) && !Rect.intersects(rightRect, bomb.hitRect)){ 
					bounceDown();
				}else{
					if(Rect.intersects(leftRect, bomb.hitRect)){
						bounceLeft();
					}else if(Rect.intersects(rightRect, bomb.hitRect)){
						bounceRight();
					}
					
				}
				if(GameScreen.stage > 4){
					if(Rect.intersects(bottomRect, balloon.bounds) && !Rect.intersects(leftRect, balloon.bounds) && !Rect.intersects(rightRect, balloon.bounds)){
						pushBalloonUp();
					}else if(Rect.intersects(topRect, balloon.bounds) && !Rect.intersects(leftRect, balloon.bounds) && !Rect.intersects(rightRect, balloon.bounds)){ 
						pushBalloonDown();
					}else{
						if(Rect.intersects(leftRect, balloon.bounds)){
							pushBalloonLeft();
						}else if(Rect.intersects(rightRect, balloon.bounds)){
							pushBalloonRight();
						}
					}
					// Runs after the main branch. Left-half contact on type 6 also tries a right
					// push, and right-half contact on type 4 tries a left push; each is still
					// gated by the sign of vx.
					if(Rect.intersects(leftRect, balloon.bounds) && type == 6){
						pushBalloonRight();
					}
					if(Rect.intersects(rightRect, balloon.bounds) && type == 4){
						pushBalloonLeft();
					}
				}
				
			}
		}
	
}
