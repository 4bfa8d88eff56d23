package ir.rentavik.khatoon;

import android.graphics.Rect;

import ir.rentavik.framework.Texture;

/**
 * A rectangular obstacle placed on a grid of 40 px columns and 20 px rows. It bounces the current
 * launcher and, when GameScreen.stage is above 4, also pushes the storm projectile. All rects are
 * in pixels. leftRect and rightRect split the body into halves. topRect is a 5 px strip at posY
 * plus the body height. hitRect is a 5 px strip just above posY, inset 5 px on each side.
 */
public class Hazard {

		public int type; private int posX; private int posY;
		private int spawnX;
		Rect leftRect;
		Rect rightRect;
		Rect topRect;
		Rect hitRect;
		private BombType target;
		/**
		 * Taken once per Hazard when it is built, so a later getStorm result is not seen.
		 */
		private Projectile cursor = GameScreen.getStorm();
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
			this.topRect = new Rect();
			this.hitRect = new Rect();

			this.texture = Assets.hazardTexture1;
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
			this.topRect = new Rect();
			this.hitRect = new Rect();
			// The type 3 body is 80 by 80; types 4 and 6 are 40 by 477.
			if(this.type == 3){
				this.topRect.set(posX, posY + 80, posX + 80, posY + 85);
				this.hitRect.set(posX + 0x5, posY - 0x5, posX + 75, posY);
				this.leftRect.set(posX, posY, posX + 40, posY + 80);
				this.rightRect.set(posX + 40, posY, posX + 80, posY + 80);
			}else if(this.type == 4 || this.type == 6){
				this.topRect.set(posX, posY + 477, posX + 40, posY + 482);
				this.hitRect.set(posX + 0x5, posY - 0x5, posX + 35, posY);
				this.leftRect.set(posX, posY, posX + 20, posY + 477);
				this.rightRect.set(posX + 20, posY, posX + 40, posY + 477);
			}

			if(this.type == 1){
				this.texture = Assets.hazardTexture1;
			}else if(this.type == 3){
				this.texture = Assets.hazardTexture3;
			}else if(this.type == 4){
				this.texture = Assets.hazardTexture4;
			}else if(this.type == 6){
				this.texture = Assets.hazardTexture6;
			}else{
				this.type = 0;
			}
		}
		
		/**
		 * target is set only in update, so these bounce methods need update to have run first.
		 * Vertical mirroring turns a scale of 50 into 130. The fuse drops by 10 per tier plus 40,
		 * e.g. tier 2 costs 60.
		 */
		public void bounceUp(){
			Assets.bumpSound.play(1.0f);
			GameScreen.sparkSprite.reset();
			GameScreen.pulseSprite.setRange(1.0f, 0.5f);
			if(this.type == 3){
				// Moves the launcher to or past the end of topRect so the next update does not
				// flip its velocity again.
				target.setPosY(posY + 85);
			}else if(this.type == 4 || type == 6){
				target.setPosY(posY + 525);
			}else{
				target.setPosY(posY + 55);
			}
			target.setVelocityY(target.getVelocityY() * -1.0);
			target.setRotation(180 - target.getRotation());
			target.setFuse(target.getFuse() - (10*CrateScreen.tier + 40));
		}
		public void bounceDown(){
			Assets.bumpSound.play(1.0f);
			GameScreen.sparkSprite.reset();
			GameScreen.pulseSprite.setRange(1.0f, 0.5f);
			target.setPosY(posY - 35);
			target.setVelocityY(target.getVelocityY() * -1.0);
			target.setRotation(180 - target.getRotation());
			target.setFuse(target.getFuse() - (10*CrateScreen.tier + 40));
		}
		public void bounceLeft(){
			// Only reverses a launcher that is moving right, so staying overlapped on later frames
			// cannot flip it back. Horizontal mirroring uses 360, e.g. a scale of 50 becomes 310.
			if(target.getVelocityX() > 0.0f){
				Assets.bumpSound.play(1.0f);
				GameScreen.sparkSprite.reset();
				GameScreen.pulseSprite.setRange(1.0f, 0.5f);
				target.setPosX(posX - 30);
				target.setVelocityX(target.getVelocityX() * -1.0);
				target.setRotation(360 - target.getRotation());
				target.setFuse(target.getFuse() - (10*CrateScreen.tier + 40));
			}
			
		}
		public void bounceRight(){
			if(target.getVelocityX() < 0.0f){
				Assets.bumpSound.play(1.0f);
				GameScreen.sparkSprite.reset();
				GameScreen.pulseSprite.setRange(1.0f, 0.5f);
				if(this.type == 3){
					target.setPosX(posX + 80);
				}else{
					target.setPosX(posX + 40);
				}
				
				target.setVelocityX(target.getVelocityX() * -1.0);
				target.setRotation(360 - target.getRotation());
				target.setFuse(target.getFuse() - (10*CrateScreen.tier + 40));
			}
		}
		public void pushCursorUp(){
			if(this.type == 3){
				cursor.setY(posY + 85);
			}else if(this.type == 4 || type == 6){
				cursor.setY(posY + 525);
			}else{
				cursor.setY(posY + 55);
			}
			cursor.setVy(cursor.getVy() * -1.0);
		}
		public void pushCursorDown(){
			cursor.setY(posY - 80);
			cursor.setVy(cursor.getVy() * -1.0);
		}
		public void pushCursorLeft(){
			// Same direction guard as bounceLeft. Only horizontal pushes increment
			// Projectile.count.
			if(cursor.getVx() > 0.0f){
				Projectile.count++;
				cursor.setX(posX - 60);
				cursor.setVx(cursor.getVx() * -1.0);
			}
			
		}
		public void pushCursorRight(){
			if(cursor.getVx() < 0.0f){
				Projectile.count++;
				if(this.type == 3){
					cursor.setX(posX + 80);
				}else{
					cursor.setX(posX + 40);
				}
				
				cursor.setVx(cursor.getVx() * -1.0);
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
		 * Player 2 checks the right launcher; any other value checks the left one.
		 */
		public void update(int player){
			if(player == 1){
				this.target = GameScreen.getLeftLauncher();
			}else if(player == 2){
				this.target = GameScreen.getRightLauncher();
			}else{
				this.target = GameScreen.getLeftLauncher();
			}
			if(this.type != 0){
				if(this.type == 1){
					// Type 1 rects are rebuilt on every call so they follow posX after slide; the
					// body is 40 by 50.
					this.topRect.set(posX, posY + 50, posX + 40, posY + 55);
					this.hitRect.set(posX + 0x5, posY - 0x5, posX + 35, posY);
					this.leftRect.set(posX, posY, posX + 20, posY + 50);
					this.rightRect.set(posX + 20, posY, posX + 40, posY + 50);
				}
				// Order matters: a strip hit counts only when neither half is touched, so contact
				// with a half always resolves sideways.
				if(Rect.intersects(topRect, target.hitRect) && !Rect.intersects(leftRect, target.hitRect) && !Rect.intersects(rightRect, target.hitRect)){
					bounceUp();
				}else if(Rect.intersects(hitRect, target.hitRect) && !Rect.intersects(leftRect, target.hitRect) && !Rect.intersects(rightRect, target.hitRect)){ 
					bounceDown();
				}else{
					if(Rect.intersects(leftRect, target.hitRect)){
						bounceLeft();
					}else if(Rect.intersects(rightRect, target.hitRect)){
						bounceRight();
					}
					
				}
				if(GameScreen.stage > 4){
					if(Rect.intersects(topRect, cursor.bounds) && !Rect.intersects(leftRect, cursor.bounds) && !Rect.intersects(rightRect, cursor.bounds)){
						pushCursorUp();
					}else if(Rect.intersects(hitRect, cursor.bounds) && !Rect.intersects(leftRect, cursor.bounds) && !Rect.intersects(rightRect, cursor.bounds)){ 
						pushCursorDown();
					}else{
						if(Rect.intersects(leftRect, cursor.bounds)){
							pushCursorLeft();
						}else if(Rect.intersects(rightRect, cursor.bounds)){
							pushCursorRight();
						}
					}
					// Runs after the main branch. Left-half contact on type 6 also tries a right
					// push, and right-half contact on type 4 tries a left push; each is still
					// gated by the sign of vx.
					if(Rect.intersects(leftRect, cursor.bounds) && type == 6){
						pushCursorRight();
					}
					if(Rect.intersects(rightRect, cursor.bounds) && type == 4){
						pushCursorLeft();
					}
				}
				
			}
		}
	
}
