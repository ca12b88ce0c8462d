package game;

import javax.microedition.lcdui.Image;

public final class Marker2 extends Entity {

   private static byte[][] frameBytes;
   public static Frame[] frames;
   public static ObjectList registry;

   private static Loader loader;
   private static int[] constants;
   private static int unusedFlag;
   private static String emptyTextSecond;
   private static long idleDelay;
   private static byte[][] byteTables;
   private byte animOffset;
   private byte animSet;
   private byte animSequence;
   private int frameIndex;
   private int phase;
   private int aimMode;
   public int facing = constants[0];
   public int index;
   public short direction;
   public int type;
   public int health;
   private int deathTimer;
   public short altLevel;
   public int x;
   public int y;
   public int width;
   public int height;
   private int baseX;
   public int homeX;
   public int homeY;
   public int action;
   public short icon;
   public int layer;
   public boolean active;
   private short animType;
   private long lastFrameTime;
   public boolean attached;
   public boolean blinking;
   public boolean animating;
   public boolean emoting;
   public boolean dead;
   public boolean blocked;
   public boolean airborne;
   private boolean dead2;
   private int animStep;
   private int frameStep;
   private int actionTimer;
   public Player owner;
   private Player anchor;
   private Marker2 leader;
   private ObjectList buffer;


   public Marker2(short direction, boolean airborne, boolean blinking, boolean emoting, boolean dead, boolean blocked, int type, int index, int health, int altLevel, int layer, short x, short y, byte action, byte icon, boolean animating, boolean dead2) {
      this.buffer = new ObjectList();
      this.lastFrameTime = 0L;
      this.frameStep = constants[1];
      this.active = constants[0] != 0;
      this.attached = constants[1] != 0;
      this.animOffset = (byte)constants[2];
      this.animStep = constants[1];
      this.airborne = airborne;
      this.blinking = blinking;
      this.emoting = emoting;
      this.dead = dead;
      this.blocked = blocked;
      this.index = index;
      this.direction = direction;
      this.type = type;
      this.health = health;
      this.altLevel = (short)altLevel;
      this.x = x;
      this.homeX = x;
      this.y = y;
      this.homeY = y;
      if(type == constants[3] || type == constants[4] || type == constants[5] || type == constants[6] || type == constants[7]) {
         this.action = constants[8];
      } else {
         this.action = action;
      }

      this.layer = layer;
      this.icon = (short)icon;
      this.animating = animating;
      if(type == constants[7]) {
         loader = new Loader(this.homeX, this.homeY - constants[9]);
         registry.addElement(loader);
         Loader.entity = this;
      }

      if(frames[type].images == null) {
         frames[type].images = new Image[constants[1]];
         Resources.getInstance().loadImages(type);
      }

      idleDelay = MathUtil.randomBetween(constants[10], constants[11]);
      this.dead2 = dead2;
   }

   private void updateState() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      if(!Session.muted) {
         this.frameIndex = this.animating?(this.currentTemplate().category == constants[92]?constants[16]:(this.currentTemplate().category == constants[89]?constants[16]:(this.currentTemplate().category == constants[71]?constants[45]:(this.currentTemplate().category == constants[79]?constants[54]:constants[43])))):constants[18];
         if(this.currentTemplate().category == constants[19] || this.currentTemplate().category == constants[20]) {
            this.frameIndex = constants[12];
         } else if(this.currentTemplate().category == constants[75]) {
            this.frameIndex = constants[111];
         } else if(this.currentTemplate().category != constants[107] && this.currentTemplate().category != constants[33] && this.currentTemplate().category != constants[108] && this.currentTemplate().category != constants[109] && this.currentTemplate().category != constants[110]) {
            if(this.currentTemplate().category == constants[3] || this.currentTemplate().category == constants[21] || this.currentTemplate().category == constants[6] || this.currentTemplate().category == constants[4] || this.currentTemplate().category == constants[22]) {
               this.frameIndex = constants[46];
            } else if(this.currentTemplate().category != constants[31] && this.currentTemplate().category != constants[32]) {
               if(this.currentTemplate().category == constants[25] || this.currentTemplate().category == constants[24] || this.currentTemplate().category == constants[27] || this.currentTemplate().category == constants[7]) {
                  this.frameIndex = constants[45];
               } else if(this.currentTemplate().category == constants[42]) {
                  this.frameIndex = constants[43];
               } else if(this.currentTemplate().category == constants[26]) {
                  this.frameIndex = constants[17];
               } else if(this.currentTemplate().category == constants[5]) {
                  this.frameIndex = constants[8];
               }
            } else {
               this.frameIndex = constants[44];
            }
         } else {
            this.frameIndex = constants[12];
         }

         this.deathTimer -= constants[0];
         if(this.deathTimer > 0) {
            if(frames[this.type].mobility != 0 && this.x > this.homeX - frames[this.type].range) {
               return;
            }
         } else {
            if(this.owner != null && this.attached || this.health == 0) {
               this.action = constants[0];
               this.baseX = this.owner.direction << constants[12];
               this.phase = constants[112];
               this.actionTimer = constants[1];
            } else {
               this.action = constants[17];
               if(this.owner != null) {
                  this.facing = -this.owner.direction;
                  if(MathUtil.abs(this.x - this.owner.posX) < constants[47]) {
                     this.action = constants[18];
                  }
               }

               this.actionTimer = this.baseX = this.phase = constants[1];
               this.deathTimer = constants[1];
            }

            this.owner = null;
         }
      }
   }

   public final Frame currentTemplate() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      return frames[this.type];
   }

   private void drawFrames(Renderer renderer) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      try {
         FrameSet frameSet = this.currentTemplate().frameSets[this.frameIndex];

         for(int i = constants[1]; i < frameSet.offsetX.length; ++i) {
            if(frameSet.hidden[i] == 0) {
               Frame template = this.currentTemplate();
               byte partId = frameSet.partIds[i];
               Frame2 part;
               int srcX = (part = template.parts[partId]).srcX;
               int srcY = part.srcY;
               int partWidth = part.width;
               int partHeight = part.height;
               int offsetX = frameSet.offsetX[i];
               short offsetY = frameSet.offsetY[i];
               // Clip the source region to the bounds of the sprite sheet
               if(srcX > this.currentTemplate().images[constants[1]].getWidth()) {
                  srcX = constants[1];
               }

               if(srcY > this.currentTemplate().images[constants[1]].getHeight()) {
                  srcY = constants[1];
               }

               if(srcX + partWidth > this.currentTemplate().images[constants[1]].getWidth()) {
                  partWidth = this.currentTemplate().images[constants[1]].getWidth() - srcX;
               }

               if(srcY + partHeight > this.currentTemplate().images[constants[1]].getHeight()) {
                  partHeight = this.currentTemplate().images[constants[1]].getHeight() - srcY;
               }

               int transform = frameSet.mirrored[i] == constants[0]?constants[18]:constants[1];
               if(this.facing == constants[0]) {
                  if(transform == constants[18]) {
                     transform = constants[1];
                     offsetX += partWidth;
                  } else {
                     transform = constants[18];
                     offsetX = -(offsetX + partWidth);
                  }
               }

               renderer.drawRegion(this.currentTemplate().images[constants[1]], srcX, srcY, partWidth, partHeight, transform, this.x + offsetX, this.y + offsetY, constants[1]);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
         System.err.println(new StringBuilder(emptyTextSecond).append(this.type).toString());
      }
   }

   // Decodes an obfuscated string; yields empty text when the trailing checksum does not match
   private static String decodeText(byte[] data) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Integer distance between two points, using Newton iteration for the square root
   public static int distance(int x1, int y1, int x2, int y2) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      int dx = x1 - x2;
      int dy = y1 - y2;
      int squared;
      if((squared = dx * dx + dy * dy) <= 0) {
         return constants[1];
      } else {
         int estimate = (squared + constants[0]) / constants[18];
         int previous;

         do {
            previous = estimate;
            estimate = estimate / constants[18] + squared / (estimate << constants[0]);
         } while(Math.abs(previous - estimate) > constants[0]);

         return estimate;
      }
   }

   private void updateMovement() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      if(this.phase == 0) {
         int targetX = constants[1];
         int targetY = constants[1];
         if(this.leader != null) {
            targetX = this.leader.x;
            targetY = this.leader.y;
         }

         if(this.anchor != null) {
            targetX = this.anchor.posX;
            targetY = this.anchor.posY;
         }

         this.aimMode = this.animSequence;
         this.facing = this.x >= targetX?constants[1]:constants[0];
         if(this.animating) {
            this.frameStep += constants[0];
            if(this.frameStep >= frames[this.type].sequences[this.aimMode].length) {
               this.frameStep = constants[1];
               this.action = constants[18];
               this.leader = null;
               this.anchor = null;
               this.phase = constants[1];
               this.baseX = constants[1];
            }

            if(this.frameStep == frames[this.type].sequences[this.aimMode].length - constants[18]) {
               if(this.animSet == 0) {
                  EffectManager.spawn(this.animType == constants[2]?constants[144]:(int)this.animType, targetX, targetY, constants[0], (byte)(this.facing == 0?constants[2]:constants[0]));
               } else if(this.animSet == constants[0] && this.animType >= 0) {
                  ProjectileManager.spawn(this.animType, targetX, targetY, (byte)constants[0], (short)constants[2], this.facing == 0?constants[2]:constants[0]);
               }
            }

            this.frameIndex = frames[this.type].sequences[this.animSequence][this.frameStep];
         }

         if(frames[this.type].mobility != 0 && !this.blinking && this.dead && this.blocked) {
            this.x += (targetX - this.x) / constants[12];
         }

         if(this.x > this.homeX + frames[this.type].range) {
            this.phase = constants[0];
         }

         if(this.x < this.homeX - frames[this.type].range) {
            this.phase = constants[0];
         }
      } else if(this.phase == constants[0]) {
         if(frames[this.type].mobility != 0 && !this.blinking && !this.dead && !this.blocked) {
            this.x += (this.homeX - this.x) / constants[45];
            this.y += (this.homeY - this.y) / constants[45];
         }

         if(MathUtil.abs(this.homeX - this.x) < constants[17] && MathUtil.abs(this.homeY - this.y) < constants[17]) {
            this.action = constants[18];
            this.frameStep = constants[1];
            this.phase = constants[1];
            this.baseX = constants[1];
         }
      }
   }

   public final void setAnchor(Player anchor) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      this.anchor = anchor;
   }
}
