/*
 * Keeps the registered engines and routes each command to those that have an executor for its
 * type. A command naming target engine types goes to the first engine of each named type; one
 * without targets goes to every capable engine in registration order. Delivery stops as soon as
 * the command reports itself stopped, and a command no engine ran is logged and reported as an
 * internal error.
 */
package ru.pelraro.android.adman.engines;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.net.Sender;

public abstract class AbstractEnginesPool implements EnginesPool{

	protected Context context;
	protected boolean isDestroyed;
	/**
	 * Copy-on-write list, so the loops below iterate a snapshot that stays valid even if the list
	 * changes during delivery.
	 */
	protected CopyOnWriteArrayList<Engine> engines;
	
	public AbstractEnginesPool(Context context){
		engines = new CopyOnWriteArrayList<Engine>();
		this.context = context;
	}
	
	private Engine getEngineByType(String type){
		for(Engine engine:engines){
			if(engine.getType().equals(type))return engine;			
		}
		return null;
	}
	
	public void destroy() {
		for(Engine engine:engines){
			engine.destroy();
		}
		engines.clear();
		context = null;
		isDestroyed = true;
	}

	public Context getContext() {
		return context;
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	/**
	 * Регистрация движков в пуле.
	 * Ранее зарегистрированные движки уничтожаются. 
	 */
	public void registerEngines(Engine[] enginesArray) {
		for(Engine engine:engines){
			engine.destroy();
		}
		engines.clear();
		for(Engine engine:enginesArray){
			engine.setPool(this);
			engines.add(engine);
		}
	}

	public void sendCommand(EngineCommand command) {
		if(!isDestroyed){
			boolean isExecute = false;
			String[] targetEngineTypes = command.getTargetEngines();
			if(targetEngineTypes!=null){
				for(String targetEngineTypeString:targetEngineTypes){
					// Checked before each engine, so an executor that stops the command prevents
					// delivery to the rest.
					if(command.isStopped())break;
					Engine engine = getEngineByType(targetEngineTypeString);
					if(engine!=null){
						if(engine.isExecutable(command.getType())){
							engine.execute(command);
							isExecute = true;
						}
					}
				}
			}else{
				for(Engine engine:engines){
					if(command.isStopped())break;
					if(engine.isExecutable(command.getType())){
						engine.execute(command);
						isExecute = true;
					}
				}
			}
			
			if(!isExecute){
				Tracer.d("internal error: no engines for command "+command.getType());
				String errorString = "Internal error: no engines for command "+command.getType();
				Sender.addMessage(errorString, this.getClass().getName(), 50, "InternalError", "", context);	
			}
		}
	}

}
