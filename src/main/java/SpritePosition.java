import javax.microedition.lcdui.game.Sprite;

/**
 * Remembers the position of a sprite as floats.
 */
public final class SpritePosition {

    public float spriteX;
    public float spriteY;

    /**
     * The position is captured once. Later moves of the sprite are not reflected here.
     */
    public SpritePosition(Sprite sprite) {
        spriteX = sprite.getX();
        spriteY = sprite.getY();
    }
}
