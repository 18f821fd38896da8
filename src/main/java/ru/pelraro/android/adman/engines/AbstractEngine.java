/*
 * Dispatches commands by type to executors registered on this engine, one executor per type, and
 * sends outgoing commands through the pool assigned by setPool. execute never lets an executor
 * failure escape: a thrown error or a missing executor is logged with Tracer and reported through
 * Sender at level 50. destroy empties the executor map, drops pool and context and marks the
 * engine destroyed.
 */
package ru.pelraro.android.adman.engines;

import android.content.Context;

import java.util.HashMap;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.engines.executors.CommandExecutor;
import ru.pelraro.android.adman.net.Sender;

public abstract class AbstractEngine implements Engine{

	private EnginesPool pool;
	private HashMap<String, CommandExecutor<EngineCommand>> executors;
	private String type;
	private Context context;
	private boolean isDestroyed;
	
	public AbstractEngine(String type, Context context){
		executors = new HashMap<String, CommandExecutor<EngineCommand>>();
		this.type = type;
		this.context = context;
	}
	
	public void addExecutor(String commandType, CommandExecutor<EngineCommand> executor) {
		// Replaces any executor already registered for the same command type.
		executors.put(commandType, executor);
	}

	public void destroy() {
		executors.clear();
		pool = null;
		context = null;
		isDestroyed = true;
	}

	public void execute(EngineCommand command) {
		CommandExecutor<EngineCommand> executor = executors.get(command.getType());
		if(executor!=null){
			try{
				executor.execute(command);
			}catch(Throwable e){
				Tracer.d("internal error: fail to execute command "+command.getType());
				Tracer.d(e.toString());
				String errorString = "Internal error: fail to execute command "+command.getType();
				Sender.addException(errorString, this.getClass().getName(), 50, e, "", context);
			}
		}else{
			Tracer.d("internal error: no executors for command "+command.getType());
			String errorString = "Internal error: no executors for command "+command.getType();
			Sender.addMessage(errorString, this.getClass().getName(), 50, "InternalError", "", context);
		}
	}

	public Context getContext() {
		return context;
	}

	public CommandExecutor getExecutor(String commandType) {
		return executors.get(commandType);
	}

	public EnginesPool getPool() {
		return pool;
	}

	public String getType() {
		return type;
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public boolean isExecutable(String commandType) {
		return executors.containsKey(commandType);
	}

	/**
	 * Передаёт команду в EnginesPool, который распределяет её между движками.
	 */
	public void sendCommand(EngineCommand command) {
		// With no pool, before registration or after destroy, the command is dropped silently.
		if(pool!=null)pool.sendCommand(command);
	}

	public void setPool(EnginesPool pool) {
		this.pool = pool;
	}

	public boolean removeExecutor(String commandType) {
		// True only when an executor had been registered for the type.
		return (executors.remove(commandType)!=null);
	}

}
