/*
 * Loads the wait sprite from its asset file and checks that state s1 draws a single fully opaque
 * "wait" image whose rotation changes and repeats over time, and that malformed sprite texts are
 * refused when parsed.
 */
package com.misatra.st3dynamicspritesystem;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;

public class St3DynamicSpriteTest {

	@Test
	public void WaitSpriteStateS1AnimatesByItself() throws Exception
	{
		St3DynamicSprite Sprite = St3DynamicSprite.GetDynamicSpriteFromData(Files.readAllBytes(Paths.get("src/main/assets/dswait.sds")));
		// State s1 starts at time 10000, so the later reads at 10250 and 10500 are a quarter and a
		// half second into it.
		Sprite.InitStateAndTime("s1", 10000, 0.001f);
		
		ArrayList<St3DynamicSpriteElement> Start = Sprite.GetElements(10000);
		assertEquals(1, Start.size());
		assertEquals("wait", Start.get(0).ImageLabel);
		assertEquals(1.0f, Start.get(0).OpacityValue, 0.0001f);
		
		float Quarter = Sprite.GetElements(10250).get(0).RotationAngle;
		float Half = Sprite.GetElements(10500).get(0).RotationAngle;
		assertNotEquals(Start.get(0).RotationAngle, Quarter, 1.0f);
		assertNotEquals(Quarter, Half, 1.0f);
		// Loops: one turn after the quarter point it shows the quarter angle again.
		assertEquals(Quarter, Sprite.GetElements(11250).get(0).RotationAngle, 0.01f);
	}
	
	@Test
	public void BadDataThrows()
	{
		// Each text is incomplete or holds a value that does not parse, so building a sprite from
		// it must throw.
		String[] BadData = { "picture", "sprite wait", "item spinner nowhere 0", "picture p\nportion q p 0 0 1 x" };
		for (String Data : BadData) {
			try {
				St3DynamicSprite.GetDynamicSpriteFromData(Data.getBytes(StandardCharsets.UTF_8));
				// fail runs only when parsing returned normally, and it names the text that was
				// accepted.
				fail("No exception for: "+Data);
			} catch (St3DynamicSpriteException | NumberFormatException e) {
				// expected
			}
		}
	}
}
