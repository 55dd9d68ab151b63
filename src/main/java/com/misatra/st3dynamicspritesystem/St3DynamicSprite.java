package com.misatra.st3dynamicspritesystem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A sprite made of items whose properties change from state to state, read from a text file.
 * 
 * Data format (UTF-8 text): one statement per line, tokens separated by spaces. Empty lines and
 * lines starting with '#' are skipped. A label must be declared on an earlier line than its use.
 *   picture <label>
 *   portion <label> <picture> <fromX> <fromY> <width> <height>
 *   item <label> <portion> <layerLevel>
 *   state <label>                      a master state
 *   state <label> <previous>           a slave state following <previous> in its master's chain
 *   property <state> <item> <type> <values...>   type: opacity (1 value), location, scale (2),
 *                                                rotation, revolution (3: centerX centerY angle)
 *   transition <label> <fromState> <toState> <duration>   duration in progress units (> 0)
 *   interpolation <transition> <item> <type> <none|linear|accelerate> [paramA]
 * A group a state does not set is 0 in its elements, so states set opacity and scale too.
 * 
 * Progress is (time elapsed in ms) * speedFactor. A state with a slave child moves to it by
 * itself through the transition between them; the last slave of a chain jumps back to its master
 * at once, so the chain loops.
 */
public class St3DynamicSprite {
	private HashMap<String, St3Picture> Pictures = new HashMap<String, St3Picture>();
	private HashMap<String, St3Portion> Portions = new HashMap<String, St3Portion>();
	private HashMap<String, St3Item> Items = new HashMap<String, St3Item>();
	private HashMap<String, St3State> States = new HashMap<String, St3State>();
	private HashMap<String, St3Transition> Transitions = new HashMap<String, St3Transition>();
	
	private St3State CurrentState = null;
	/** The first one is running. CurrentState is its FromState. */
	private ArrayList<St3Transition> PendingTransitions = new ArrayList<St3Transition>();
	private long LastTime = 0;
	private float SpeedFactor = 1.0f;
	
	private St3DynamicSprite()
	{
		
	}
	
	public static St3DynamicSprite GetDynamicSpriteFromData(byte[] data) throws St3DynamicSpriteException
	{
		St3DynamicSprite Sprite = new St3DynamicSprite();
		
		for (String Line : new String(data, StandardCharsets.UTF_8).split("\n")) {
			String TrimmedLine = Line.trim();
			if ((TrimmedLine.length() == 0)||(TrimmedLine.startsWith("#"))) continue;
			String[] t = TrimmedLine.split("\\s+");
			String Keyword = t[0].toLowerCase();
			
			if (Keyword.equals("picture")) {
				NeedTokens(t, 2, 2);
				St3Picture NewPicture = new St3Picture();
				NewPicture.Label = t[1];
				Sprite.Pictures.put(NewPicture.Label, NewPicture);
			} else
			if (Keyword.equals("portion")) {
				NeedTokens(t, 7, 7);
				St3Portion NewPortion = new St3Portion();
				NewPortion.Label = t[1];
				NewPortion.Picture = Find(Sprite.Pictures, t[2]);
				NewPortion.FromX = Float.parseFloat(t[3]);
				NewPortion.FromY = Float.parseFloat(t[4]);
				NewPortion.Width = Float.parseFloat(t[5]);
				NewPortion.Height = Float.parseFloat(t[6]);
				Sprite.Portions.put(NewPortion.Label, NewPortion);
			} else
			if (Keyword.equals("item")) {
				NeedTokens(t, 4, 4);
				St3Item NewItem = new St3Item();
				NewItem.Label = t[1];
				NewItem.Portion = Find(Sprite.Portions, t[2]);
				NewItem.LayerLevel = Integer.parseInt(t[3]);
				Sprite.Items.put(NewItem.Label, NewItem);
			} else
			if (Keyword.equals("state")) {
				NeedTokens(t, 2, 3);
				St3State NewState = new St3State();
				NewState.Label = t[1];
				if (t.length == 3) {
					St3State Previous = Find(Sprite.States, t[2]);
					Previous.SlaveChildState = NewState;
					NewState.MasterState = Previous.IsAMaster() ? Previous : Previous.MasterState;
				}
				Sprite.States.put(NewState.Label, NewState);
			} else
			if (Keyword.equals("property")) {
				NeedTokens(t, 4, 7);
				int Count = 4 + St3StatePropertyType.GetParameterCount(t[3]);
				NeedTokens(t, Count, Count);
				St3State State = Find(Sprite.States, t[1]);
				St3Item Item = Find(Sprite.Items, t[2]);
				St3StatePropertyValue NewValue = new St3StatePropertyValue();
				NewValue.valueA = Float.parseFloat(t[4]);
				if (t.length > 5) NewValue.valueB = Float.parseFloat(t[5]);
				if (t.length > 6) NewValue.valueC = Float.parseFloat(t[6]);
				if (!State.ItemProperties.containsKey(Item)) State.ItemProperties.put(Item, new St3StateProperties());
				State.ItemProperties.get(Item).Properties.put(St3StatePropertyType.GetType(t[3]), NewValue);
			} else
			if (Keyword.equals("transition")) {
				NeedTokens(t, 5, 5);
				St3Transition NewTransition = new St3Transition();
				NewTransition.Label = t[1];
				NewTransition.FromState = Find(Sprite.States, t[2]);
				NewTransition.ToState = Find(Sprite.States, t[3]);
				NewTransition.Duration = Float.parseFloat(t[4]);
				// A zero duration would divide by zero in St3Transition and never let time pass.
				if (!(NewTransition.Duration > 0)) throw new St3DynamicSpriteException("Invalid transition duration: "+t[4]);
				Sprite.Transitions.put(NewTransition.Label, NewTransition);
			} else
			if (Keyword.equals("interpolation")) {
				NeedTokens(t, 5, 6);
				St3Transition Transition = Find(Sprite.Transitions, t[1]);
				St3TransitionProperties NewProperties = new St3TransitionProperties();
				float ParamA = (t.length == 6) ? Float.parseFloat(t[5]) : 0;
				NewProperties.Properties.put(St3StatePropertyType.GetType(t[3]), St3Interpolation.GetInterpolation(t[4], ParamA, 0, 0));
				Transition.AddOrReplaceItemTransitionProperties(Find(Sprite.Items, t[2]), NewProperties);
			} else throw new St3DynamicSpriteException("Invalid statement: "+TrimmedLine);
		}
		
		return Sprite;
	}
	
	private static void NeedTokens(String[] Tokens, int Min, int Max) throws St3DynamicSpriteException
	{
		if ((Tokens.length < Min)||(Tokens.length > Max)) throw new St3DynamicSpriteException("Wrong token count in statement: "+Tokens[0]);
	}
	
	private static <T> T Find(HashMap<String, T> Map, String Label) throws St3DynamicSpriteException
	{
		T result = Map.get(Label);
		if (result == null) throw new St3DynamicSpriteException("Unknown label: "+Label);
		return result;
	}
	
	private St3Transition FindTransition(St3State From, St3State To) throws St3DynamicSpriteException
	{
		for (St3Transition Transition : this.Transitions.values()) {
			if ((Transition.FromState == From)&&(Transition.ToState == To)) return Transition;
		}
		throw new St3DynamicSpriteException("No transition from "+From.Label+" to "+To.Label);
	}
	
	/**
	 * Shows the state at once, from timeFromInit on. Progress then advances by speedFactor per
	 * millisecond.
	 */
	public void InitStateAndTime(String StateLabel, long timeFromInit, float speedFactor) throws St3DynamicSpriteException
	{
		this.SetState(StateLabel);
		this.LastTime = timeFromInit;
		this.SpeedFactor = speedFactor;
	}
	
	/**
	 * Shows the state at once, dropping any transition.
	 */
	public void SetState(String StateLabel) throws St3DynamicSpriteException
	{
		this.CurrentState = Find(this.States, StateLabel);
		this.RemoveAllTransitions();
	}
	
	/**
	 * Queues the transition from the state the queue ends in (or the current state) to this state.
	 */
	public void MoveToState(String StateLabel) throws St3DynamicSpriteException
	{
		St3State From = this.PendingTransitions.isEmpty() ? this.CurrentState : this.PendingTransitions.get(this.PendingTransitions.size() - 1).ToState;
		this.PendingTransitions.add(this.FindTransition(From, Find(this.States, StateLabel)));
	}
	
	/**
	 * Stops the running transition and drops the queued ones. The sprite stays in the last state
	 * it reached.
	 */
	public void RemoveAllTransitions()
	{
		for (St3Transition Transition : this.PendingTransitions) Transition.LastProgress = 0;
		this.PendingTransitions.clear();
	}
	
	public ArrayList<St3DynamicSpriteElement> GetElements(long timeMs) throws St3DynamicSpriteException
	{
		// A frame time taken just before InitStateAndTime would give a negative step, which
		// St3Transition rejects: such a frame shows the starting point.
		if (timeMs < this.LastTime) timeMs = this.LastTime;
		float DeltaProgress = (timeMs - this.LastTime) * this.SpeedFactor;
		this.LastTime = timeMs;
		
		while (true) {
			if (this.PendingTransitions.isEmpty()) {
				if (this.CurrentState.HasASlaveChild()) {
					this.PendingTransitions.add(this.FindTransition(this.CurrentState, this.CurrentState.SlaveChildState));
				} else if (!this.CurrentState.IsAMaster()) {
					// End of the chain: back to its master at once, which starts the chain again.
					this.CurrentState = this.CurrentState.MasterState;
					continue;
				} else {
					return this.CurrentState.GetStateElements();
				}
			}
			
			St3Transition Running = this.PendingTransitions.get(0);
			float Remaining = Running.Duration - Running.LastProgress;
			if (DeltaProgress < Remaining) return Running.GetTransitionElements(DeltaProgress);
			
			// The transition ends within this step: the rest of the step goes to what follows.
			DeltaProgress -= Remaining;
			Running.LastProgress = 0;
			this.PendingTransitions.remove(0);
			this.CurrentState = Running.ToState;
		}
	}
}
