package com.alsalio.cutebird;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sprite that picks its frames from an Animation2 by state. It keeps the previous state and a
 * pending state so that a state change can be undone.
 */
public final class AnimatedSprite
{
  int type;
  Animation2 animations;
  int state;
  int pendingState;
  int previousState;
  int previousPendingState;
  int frame;
  int frameTicks;
  int delay;
  long lastTime;
  long stateStartTime;
  Bounds bounds;       //position and size of the sprite
  Position offset;      //x horizontal, y vertical offset
  Bounds collisionBox;
  Bitmap image;
  Bounds drawBounds;
  boolean dead;
  int index;
  int speed;

  Position startOffset = new Position();
  Position endOffset = new Position();
  Position  scratchOffset= new Position();
  /**
   * Constructor. Creates a Sprite using the given Animations as source.
   * This Sprite is initialized to the first frame of the given state.
   *
   * @param paramAnimationMedium the Animation data to use as source.
   * @param paramInt1 the sprite's initial state.
   * @param paramBounds the sprite's collision box.
   * @param paramInt2 the sprite's index.
   * @param paramInt3 the sprite's type.
   */
  public AnimatedSprite
  (Animation2   paramAnimationMedium , int paramInt1,Bounds paramBounds,int paramInt2,int paramInt3  )
  {
    this.animations = paramAnimationMedium;
    setState(paramInt1,true,-1);
    this.frame = 0;

    this.pendingState =-1;
    this.previousState = 0;
    this.previousPendingState=-1;

    this.bounds = new Bounds();
    this.offset = new Position();
    this.collisionBox = new Bounds();
    this.type = paramInt3;


    this.dead = false;
    this.speed = 1;

    // animations must be non-null here, and frames[paramInt1] must contain a frame 0.
    this. image =this.animations.frames[paramInt1][this.frame];

    Bounds.setSize(this.bounds,50+image.getWidth(),50+image.getHeight() );
    this.drawBounds =new Bounds();

    Bitmap paperPlane=image;
    if (type == 121)
    {
      // For example, a 40x30 image gives type 121 the box (55,60)-(85,75). Any other type gets
      // (50,50)-(90,80).
      this.drawBounds.left=55;
      this.drawBounds.top=60;
      this.drawBounds.right=(50+paperPlane.getWidth()-5 );
      this.drawBounds.bottom=(50+paperPlane.getHeight()-5);
    }
    else
    {
      this.drawBounds.left=50;
      this.drawBounds.top=50;
      this.drawBounds.right=(50+paperPlane.getWidth());
      this.drawBounds.bottom=(50+paperPlane.getHeight());
    }
    this.offset.y=0;this.offset.x=0;

    this.delay =0;
    this.collisionBox =paramBounds ;
    this.index=paramInt2;
  }


  final void updateDrawBounds()
  {

    if (this.type == 121)
    {

      // Type 121 keeps its own Bounds object, inset by 5 px on the left, right and bottom and by
      // 10 px on the top.
      this.drawBounds.left=(this.bounds.left+5);
      this.drawBounds.right=(this.bounds.right-5);
      this.drawBounds.top=(this.bounds.top+10);
      this.drawBounds.bottom=(this.bounds.bottom-5);

    }
    else
    {

      // For every other type, drawBounds becomes the same object as bounds. From then on, a change
      // to either one shows up in both.
      this.drawBounds = this.bounds;

    }
  }

  /**
   * set the sprite position to the specified position
   */
  final void setPosition(int paramInt1, int paramInt2)
  {
    // Set the position
    this.bounds.left=(paramInt1);
    this.bounds.top=(paramInt2);
    // The right and bottom edges come from image, which only the constructor sets, not from the
    // current animation frame.
    this.bounds.right=(paramInt1+this.image.getWidth());




    this.bounds.bottom=(paramInt2+this.image.getHeight());



    updateDrawBounds();

  }

  /**
   * Sets the state of this sprite. If it differs from the current state,
   * or the change is forced, the animation restarts at its first frame.
   *
   * @param paramInt1 the new state of the sprite.
   * @param paramBoolean whether to reset even if the state is unchanged.
   * @param pendingState the state to follow this one.
   */
  public final void setState(int paramInt1, boolean paramBoolean, int pendingState )
  {
    // If the state is unchanged and the change is not forced, this returns early. frame,
    // pendingState and stateStartTime are all kept.
    if ((this.state == paramInt1) && (paramBoolean== false)) {
      return;
    }

    this.previousState=this.state;
    this.state = paramInt1;

    this.frame = 0;
    this.frameTicks = 0;

    // The old pending state is saved so that GameView.revertState can restore it.
    this.previousPendingState=this.pendingState;
    this.pendingState =pendingState;
    this.stateStartTime = System.currentTimeMillis();

  }

  /**
   * Draws the sprite at the specified position.
   *
   * @param  paramCanvas the canvas to draw on.
   * @param  x the x coordinate of the sprite.
   * @param  y the y coordinate of the sprite.
   */
  public final void draw(Canvas paramCanvas, int x, int y)
  {
    if (animations== null)
    {
      Animation2.drawImage(paramCanvas, this.image,x, y);
    }
    else
    {
      this.animations.drawFrame(paramCanvas,this.state, this.frame, x, y);
    }
  }
  final void setOffset(int paramInt1, int paramInt2)
  {
    this.offset.x=( paramInt1);
    this.offset.y=(paramInt2);
  }




}
