package com.misatra.steamertools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.Stack;

public class SteamerGraphicUtils {
	public static final int ALWAYS_ON_TOP_DEPTH = 999999;

	/** 
	 * Defined the camera to use a fixed-sized orthographic view 
	 * When defined, coordinate are no longer Device pixel coordinates 
	 * but orthographic based coordinates */
	public static OrthographicCamera OrthoCamera;
	
	/**
	 * Handle the margins on the left and right, in pixels based on the fixed window size.
	 * An entry x: if width before was 800, now width will be 800-2*x
	 */
	public static int widthMargin;

	// Used to draw lines and rectangles
	private static ShapeRenderer shapeRenderer;
	
	/**
	 * Creates the ShapeRenderer that DrawLine and DrawRectangle need, so it must be called before
	 * them. It also empties the input stack.
	 */
	public static void ResetStaticProperties() {
		shapeRenderer = new ShapeRenderer();
		OrthoCamera = null;
		
		// Reset variable
		synchronized (layersAuthorizedToManageInput) {
			layersAuthorizedToManageInput.clear();
		}
	}

	/**
	 * Stack of layers claiming input, where only the top one decides which layers may receive it.
	 */
	private static final Stack<SteamerLayer> layersAuthorizedToManageInput = new Stack<SteamerLayer>();

	public static void PushLayerAuthorizedToManageInput(SteamerLayer layer) {
		synchronized (layersAuthorizedToManageInput) {
			layersAuthorizedToManageInput.push(layer);
		}
	}

	/**
	 * Removes the layer wherever it sits in the stack, not just at the top.
	 */
	public static void RemoveLayerAuthorizedToManageInput(SteamerLayer layer) {
		synchronized (layersAuthorizedToManageInput) {
			layersAuthorizedToManageInput.remove(layer);
		}
	}

	/**
	 * With an empty stack every layer may take input. Otherwise only the top layer, its ancestors
	 * and its descendants may.
	 */
	public static boolean LayerCanManageInput(SteamerLayer layer) {
		synchronized (layersAuthorizedToManageInput) {
			if (!layersAuthorizedToManageInput.empty()) {
				/*
				 * Non empty, authorize only if on the root path -> The top level (current level) is ancestor of the current layer or direct child of the current layer
				 * Parse the top node
				 */
				SteamerLayer layerOnStack = layersAuthorizedToManageInput.peek();
				
				/// Is a child of the current layer ?
				SteamerLayer ancestor = layerOnStack;				
				while (ancestor != null) {
					// A child of the current layer
					if (ancestor == layer) {
						return true;
					}
					
					ancestor = ancestor.getParent();
				}
				
				/// Is the top layer on the stack is a parent of the current layer ?
				SteamerLayer parent = layer;
				while (parent != null) {
					if (parent == layerOnStack) {
						return true;
					}
					
					parent = parent.getParent();
				}
				
				// None found, return false
				return false;
			}
		}

		// Empty set, let it start
		return true;
	}
	
	public static Matrix4 GetProjectionAndViewMatrix() {
		if (OrthoCamera == null) {
			return null;
		}
		
		// A copy, so callers may change it without altering the camera.
		return OrthoCamera.combined.cpy();
	}

	/**
	 * No projection matrix is set here, so the line uses whatever DrawRectangle set last.
	 */
	public static void DrawLine(float fromX, float fromY, float toX, float toY, float lineWidth, Color color) {
		// Enable transparency
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		// Define the drawing way
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Set the line width
        Gdx.gl.glLineWidth(lineWidth);

		// Start drawing
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(color);
		shapeRenderer.line(new Vector2(fromX, fromY), new Vector2(toX, toY));
		shapeRenderer.end();
		
		// Disable transparency
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	public static void DrawRectangle(Matrix4 matrix, float fromX, float fromY, float width, float height, Color color) {
		// Determine if enable transparency (only if alpha is not 1)
		boolean useAlphaComposition = color.a != 1;
		
		if (useAlphaComposition) {
			// Enable transparency
			Gdx.gl.glEnable(GL20.GL_BLEND);
			
			// Define the drawing way
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}

		// Define Projection matrix
		shapeRenderer.setProjectionMatrix(matrix);

		// Start drawing
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(fromX, fromY, width, height);
		shapeRenderer.end();
		
		if (useAlphaComposition) {
			// Disable transparency
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}

	/**
	 * Return 'i'n percentage of the 'wi'dth screen coordinate 
	 * @param ratio Float between 0 and 1. Set 1 if the element should target the whole width of the screen.
	 * @return Value in pixels
	 */	
	public static float Wi(float ratio) {
		return PixFromScreenWidthRatio(ratio);	
	}
	
	/**
	 * Return 'i'n percentage of the 'wi'dth screen coordinate
	 * Note:
	 *  Same than 'Wi' except that the coordinate isn't calculated based on margins
	 * @param ratio Float between 0 and 1. Set 1 if the element should target the whole width of the screen.
	 * @return Value in pixels
	 */	
	public static float WiForce(float ratio) {
		return PixFromScreenWidthRatio(ratio, true);		
	}
	
	public static float PixFromScreenWidthRatio(float ratio) {
		return PixFromScreenWidthRatio(ratio,false);		
	}
	
	public static float AbsoluteLeft() {
		// With a camera the left edge is -widthMargin, since the margin extends left of the
		// origin. Without a camera it is 0.
		return !(OrthoCamera==null) ? -widthMargin:(0);
	}
	
	public static float AbsoluteRight() {
		return Gdx.graphics.getWidth()-widthMargin;
	}
	
	public static float PixFromScreenWidthRatio(float ratio, boolean force) {
		if (OrthoCamera != null) {			
			// Calculate ratio
			return (OrthoCamera.viewportWidth - (force ? 0 : widthMargin * 2))* ratio;
		}
		else {
			return Gdx.graphics.getWidth() * ratio;
		}
	}

	/**
	 * 'He'ight
	 */
	public static float He(float ratio) {
		return PixFromScreenHeightRatio(ratio);
	}
		
	public static float PixFromScreenHeightRatio(float ratio) {
		if (OrthoCamera != null) {			
			// Calculate ratio
			return OrthoCamera.viewportHeight * ratio;
		}
		else {
			return Gdx.graphics.getHeight() * ratio;
		}
	}
	
	public static float GetViewportRatio() {
		float width, height;
		
		if (OrthoCamera != null) {			
			width = OrthoCamera.viewportWidth; 
			height = OrthoCamera.viewportHeight;
		}
		else {
			width = Gdx.graphics.getWidth();
			height = Gdx.graphics.getHeight();
		}
		
		return width / height;
	}
	
    public static float RatioOver169()
    {
        // With a camera, margin 50, device width 1000 and viewport 800: (950 + 50) / 700 ≈ 1.43.
        float Available169Size = AbsoluteRight() - AbsoluteLeft();
        float Available169SizeIn100 = Wi(1);
        
        return Available169Size / Available169SizeIn100;
    }
    
    public SteamerDrawableArea DuplicateInAnotherLayer(SteamerDrawableArea area, SteamerLayer destLayer) {
    	return null;
    }
}
